package com.android.mail.ui;

import android.webkit.WebViewClient;

import com.android.mail.providers.Account;

/** The web view client of a conversation's body, made for the account it is shown for. */
public class AbstractConversationWebViewClient extends WebViewClient {
    protected final Account account;

    public AbstractConversationWebViewClient(Account account) {
        this.account = account;
    }
}
