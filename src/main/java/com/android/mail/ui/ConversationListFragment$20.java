/*
 * Dismiss listener built with a popup kind: only kind 2, the sent filter popup, unchecks its
 * checkbox, and other kinds change nothing.
 */
package com.android.mail.ui;

import android.widget.PopupWindow;

/** A popup closed: the sent filter's box shows unchecked again. */
class ConversationListFragment$20 implements PopupWindow.OnDismissListener {
    private final ConversationListFragment fragment;
    private final int which;

    ConversationListFragment$20(ConversationListFragment fragment, int which) {
        this.fragment = fragment;
        this.which = which;
    }

    @Override
    public void onDismiss() {
        if (which == 2) {
            fragment.mSentFilterCheckbox.setChecked(false);
        }
    }
}
