package com.android.mail.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view that shows a message's body. */
public class MailWebView extends WebView {
    public MailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
