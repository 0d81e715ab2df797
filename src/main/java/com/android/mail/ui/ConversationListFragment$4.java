package com.android.mail.ui;

import com.android.mail.providers.Folder;
import com.android.mail.providers.FolderObserver;

/** The controller's folder changed, or its counts or sync state did. */
class ConversationListFragment$4 extends FolderObserver {
    private final ConversationListFragment fragment;

    ConversationListFragment$4(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Folder folder) {
        fragment.setFolder(folder);
    }
}
