package com.android.mail.ui;

import com.android.mail.providers.ConversationInfo;

/** What the conversation view keeps of the conversation it shows. */
public class ConversationViewState {
    public ConversationInfo conversationInfo;
}
