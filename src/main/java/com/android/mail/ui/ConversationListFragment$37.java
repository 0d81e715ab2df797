package com.android.mail.ui;

/** The same end as $34 when the search closes. */
class ConversationListFragment$37 extends ConversationListFragment$34 {
    ConversationListFragment$37(ConversationListFragment fragment) {
        super(fragment);
    }
}
