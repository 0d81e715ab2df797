package com.android.mail.ui;

/** The end of the header's delete animation: after its pause the conversation is deleted. */
public class ConversationViewFragment$10 extends SecureConversationViewFragment$1 {
    public ConversationViewFragment$10(ConversationViewFragment fragment) {
        this.fragment = fragment;
    }
}
