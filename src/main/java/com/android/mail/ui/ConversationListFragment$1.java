package com.android.mail.ui;

import com.android.mail.providers.ContactsHelper$OnContactUpdateListener;

/**
 * Contacts were reloaded (on ContactsHelper's worker thread): rows and, for a contact's list, the
 * contact buttons are redrawn on the main thread.
 */
class ConversationListFragment$1 implements ContactsHelper$OnContactUpdateListener {
    private final ConversationListFragment fragment;

    ConversationListFragment$1(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactsChanged() {
        fragment.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.mListAdapter != null) {
                    fragment.mListAdapter.requestNotify();
                }
                if (fragment.mController != null && fragment.isSearchViewMode()) {
                    fragment.updateContactButtons();
                }
            }
        });
    }
}
