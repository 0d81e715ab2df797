package com.android.mail.ui;

import android.os.Handler;

/** A handler on the main thread that the list keeps and never sends to. */
class ConversationListFragment$ShowConversationHandler extends Handler {
    ConversationListFragment$ShowConversationHandler(ConversationListFragment fragment, byte unused) {
    }
}
