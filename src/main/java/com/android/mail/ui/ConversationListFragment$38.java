package com.android.mail.ui;

/** The same slide as $33 when the search closes. */
class ConversationListFragment$38 extends ConversationListFragment$33 {
    ConversationListFragment$38(ConversationListFragment fragment) {
        super(fragment, 0);
    }
}
