package com.android.mail.browse;

/** What the conversation's header asks of the fragment that shows it; nothing so far. */
public interface ConversationViewHeader$ConversationViewHeaderCallbacks {
}
