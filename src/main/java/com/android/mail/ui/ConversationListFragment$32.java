/*
 * Shows the soft keyboard for the search field, with flags 0. Being posted, it checks the activity
 * first, since the fragment may be detached by the time it runs.
 */
package com.android.mail.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Opens the keyboard on the search field. */
class ConversationListFragment$32 implements Runnable {
    private final ConversationListFragment fragment;

    ConversationListFragment$32(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(fragment.mSearchEditText, 0);
        }
    }
}
