package com.android.mail.ui;

import android.view.View;

/**
 * A list row with a part that can be swiped or selected on its own.
 */
public interface SwipeableItemView {
    SwipeableView getSwipeableView();

    /**
     * Wraps the view of a row that gestures act on.
     */
    class SwipeableView {
        public final View itemView;

        private SwipeableView(View view) {
            itemView = view;
        }

        public static SwipeableView from(View view) {
            return new SwipeableView(view);
        }
    }
}
