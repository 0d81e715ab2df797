package com.android.mail.ui;

/** The top adapter of the conversation list; see $1RawSubjectHeaderAdapter. */
class ConversationListFragment$2RawSubjectHeaderAdapter extends ConversationListFragment$1RawSubjectHeaderAdapter {
    ConversationListFragment$2RawSubjectHeaderAdapter(ConversationListFragment fragment) {
        super(fragment);
    }
}
