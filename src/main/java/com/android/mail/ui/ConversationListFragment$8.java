package com.android.mail.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The mask over the list shows while the open search field is empty and fades once text is
 * typed.
 */
class ConversationListFragment$8 implements TextWatcher {
    private final ConversationListFragment fragment;

    ConversationListFragment$8(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            fragment.fadeOutClearButton();
        } else if (fragment.mController.isQuickSearchMode()
                && fragment.mSearchCloseView.getVisibility() != android.view.View.VISIBLE) {
            fragment.showClearButton();
        }
    }
}
