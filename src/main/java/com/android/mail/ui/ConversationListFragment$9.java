/*
 * When the search field gains focus and the controller is not yet in quick search mode, this opens
 * the search animated, passing 300 to openSearchAnimated.
 */
package com.android.mail.ui;

import android.view.View;

/** Focus on the search field opens the search. */
class ConversationListFragment$9 implements View.OnFocusChangeListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$9(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does nothing, and focus gained while a search is already open does not open
        // it again.
        if (hasFocus && !fragment.mController.isQuickSearchMode()) {
            ConversationListFragment.openSearchAnimated(fragment, 300);
        }
    }
}
