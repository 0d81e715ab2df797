/*
 * Watches the search field and, after each edit, passes the field's full current text to the
 * fragment's quick search. The before and during callbacks are empty because only the final text
 * is used.
 */
package com.android.mail.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing in the open search field searches for the text. */
class ConversationListFragment$7 implements TextWatcher {
    private final ConversationListFragment fragment;

    ConversationListFragment$7(ConversationListFragment fragment) {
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
        // Text changes outside quick search mode are ignored. Without this check, every edit of
        // the field would start a search.
        if (fragment.mController.isQuickSearchMode()) {
            ConversationListFragment.applyQuickSearchKeyWord(fragment, s.toString());
        }
    }
}
