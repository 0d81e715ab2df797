package com.android.mail.ui;

/**
 * Swipe handling shared by the swipeable lists.
 */
public class SwipeHelper {
    /**
     * Implemented by a list whose rows can be swiped.
     */
    public interface Callback {
        void onSwipeEvent();
    }
}
