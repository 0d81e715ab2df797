package com.android.mail.browse;

/** The bar under a message: it acts on the message of the header item it is given. */
public interface EmailFooterView {
    void clearMessage();

    void setHeaderItem(ConversationViewAdapter$MessageHeaderItem item);
}
