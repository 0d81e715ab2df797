/*
 * Waits for the move overlay's layout, so its size and position are known, then starts the
 * single-row move animation.
 */
package com.android.mail.ui;

import android.view.View;

/** The single-row overlay is laid out: its move starts. */
class ConversationListFragment$43 implements View.OnLayoutChangeListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$43(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        // Removing itself first keeps later layouts from starting the move again.
        view.removeOnLayoutChangeListener(this);
        // A cancel can clear the overlay before this layout; then nothing starts.
        if (fragment.mMoveAnimView != null) {
            fragment.mMoveAnimView.doSingleMoveAnim();
        }
    }
}
