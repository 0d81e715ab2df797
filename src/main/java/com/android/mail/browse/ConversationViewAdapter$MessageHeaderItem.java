package com.android.mail.browse;

/**
 * One message of the conversation view, with the states its header keeps: expanded, recipients
 * and details shown, and its measured height.
 */
public class ConversationViewAdapter$MessageHeaderItem {
    public final ConversationViewAdapter adapter;
    public final ConversationMessage message;
    public boolean expanded;
    public boolean recipientsExpanded;
    public boolean detailsExpanded;
    /** Whether the message's footer (its attachments) shows under it. */
    public boolean hasExpandedContent = true;
    private final CharSequence summaryText;
    private int height;

    ConversationViewAdapter$MessageHeaderItem(ConversationViewAdapter adapter,
            ConversationMessage message, CharSequence summaryText) {
        this.adapter = adapter;
        this.message = message;
        this.summaryText = summaryText;
        expanded = message.expanded;
        detailsExpanded = message.detailsExpanded;
    }

    /** The line under the sender: when the message came. */
    public CharSequence getSummaryText() {
        return summaryText;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
