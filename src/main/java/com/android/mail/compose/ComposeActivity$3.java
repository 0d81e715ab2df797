package com.android.mail.compose;

import android.view.View;

/**
 * Shows the screen, kept hidden while it is built, once its content has been laid out.
 */
class ComposeActivity$3 implements View.OnLayoutChangeListener {
    private final ComposeActivity activity;

    ComposeActivity$3(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        activity.setVisible(true);
    }
}
