package com.android.mail.ui;

/** Shows the move dialog once the list's gather animation has started. */
class ConversationListFragment$16 implements Runnable {
    private final ConversationListFragment fragment;
    private final FolderSelectionDialog dialog;

    ConversationListFragment$16(ConversationListFragment fragment, FolderSelectionDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
