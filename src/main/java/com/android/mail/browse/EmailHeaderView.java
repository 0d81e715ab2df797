package com.android.mail.browse;

/** The bar above a message: it acts on the message of the header item it is given. */
public interface EmailHeaderView {
    void clearMessage();

    void setHeaderItem(ConversationViewAdapter$MessageHeaderItem item);
}
