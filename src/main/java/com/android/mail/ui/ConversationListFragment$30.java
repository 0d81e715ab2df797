package com.android.mail.ui;

/** The same sticky-header mapping as $6, for the conversation list's top adapter. */
class ConversationListFragment$30 extends ConversationListFragment$6 {
    ConversationListFragment$30(ConversationListFragment fragment, ConversationListFragment$2RawSubjectHeaderAdapter topAdapter) {
        super(fragment, topAdapter);
    }
}
