package com.android.mail.browse;

import android.database.Cursor;

import com.android.mail.content.CursorCreator;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Message;

import java.util.Arrays;

/**
 * A message shown in a conversation, with the expanded and details states the conversation view
 * keeps for it.
 */
public class ConversationMessage extends Message {
    public transient MessageCursor$ConversationController controller;
    public boolean expanded = true;
    public boolean detailsExpanded;
    public boolean hasRemoteImages;
    public boolean snippetVisible;
    /** 0 when the message has no snippet to show. */
    public int snippetStatus;

    public ConversationMessage(Cursor cursor) {
        super(cursor);
        snippetStatus = snippet == null || snippet.isEmpty() ? 0 : 1;
    }

    public static final CursorCreator<ConversationMessage> FACTORY =
            new CursorCreator<ConversationMessage>() {
        @Override
        public ConversationMessage createFromCursor(Cursor cursor) {
            return new ConversationMessage(cursor);
        }
    };

    public Conversation getConversation() {
        return controller == null ? null : controller.getConversation();
    }

    public String[] getParsedSenders() {
        return getFromAddresses();
    }

    public String[] getParsedRecipients() {
        return getToAddresses();
    }

    public String[] getParsedCcRecipients() {
        return getCcAddresses();
    }

    public String[] getParsedBccRecipients() {
        return getBccAddresses();
    }

    public String[] getParsedReplyTo() {
        return getReplyToAddresses();
    }

    /**
     * Whether the message carries a meeting invitation.
     */
    public boolean hasCalendarInvite() {
        return meetingInfo != null && !meetingInfo.isEmpty();
    }

    /**
     * A hash of what the conversation view shows of the message, to tell when to redraw it.
     */
    public int getStateHashCode() {
        return Arrays.hashCode(new Object[] {uri, read, starred, attachmentsJson, expanded,
                detailsExpanded});
    }
}
