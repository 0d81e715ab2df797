/*
 * Shows the conversation's subject as the text of a TextView; setSubject replaces the text each
 * time, while setCallbacks and setFolders take their arguments and keep nothing.
 */
package com.android.mail.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.mail.providers.Conversation;

/** The conversation's title line: its subject. */
public class ConversationViewHeader extends TextView {
    public ConversationViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(ConversationViewHeader$ConversationViewHeaderCallbacks callbacks,
            ConversationAccountController accountController) {
    }

    /**
     * The conversation's folders are not drawn here, so calling this changes nothing on screen.
     */
    public void setFolders(Conversation conversation) {
    }

    public void setSubject(String subject) {
        setText(subject);
    }
}
