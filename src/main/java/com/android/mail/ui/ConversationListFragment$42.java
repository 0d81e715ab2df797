package com.android.mail.ui;

/** The same end as $41 for one row moved from its swipe menu. */
class ConversationListFragment$42 extends ConversationListFragment$41 {
    ConversationListFragment$42(ConversationListFragment fragment) {
        super(fragment);
    }
}
