/*
 * Builds and counts the conversation view's header items: each newMessageHeaderItem call wraps a
 * message and its summary text in an item that points back to this adapter, then appends it, so
 * getCount grows by one per call.
 */
package com.android.mail.browse;

import java.util.ArrayList;
import java.util.List;

/** The items of the conversation view: one header item per message shown. */
public class ConversationViewAdapter {
    final List<ConversationViewAdapter$MessageHeaderItem> items =
            new ArrayList<ConversationViewAdapter$MessageHeaderItem>();

    public ConversationViewAdapter$MessageHeaderItem newMessageHeaderItem(
            ConversationMessage message, String summaryText) {
        ConversationViewAdapter$MessageHeaderItem item =
                new ConversationViewAdapter$MessageHeaderItem(this, message, summaryText);
        items.add(item);
        return item;
    }

    public int getCount() {
        return items.size();
    }
}
