package com.android.mail.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.mail.providers.Account;

/** Opens the links of a message's body in the app that handles them, not in the body's view. */
public class AbstractConversationWebViewClient extends WebViewClient {
    protected final Account account;

    public AbstractConversationWebViewClient(Account account) {
        this.account = account;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
