package com.android.mail.compose;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.android.mail.R;
import com.android.mail.providers.Address;
import com.android.mail.providers.Message;
import com.android.mail.utils.Utils;

/**
 * The message a reply or forward quotes, shown under the body. The user may leave it out of a
 * reply, or take it into the body to answer between its lines.
 */
public class QuotedTextView extends LinearLayout implements View.OnClickListener {
    /** Starts the quoted block of a message's html. */
    public static final String QUOTE_BEGIN = "<div class=\"quote\">";
    private static final String ATTRIBUTION_END = "<br type='attribution'>";

    /** Run once the quoted text is on screen, or at the next layout when none is to be shown. */
    Runnable loadCallback;
    boolean includeQuotedText;
    QuotedTextView$RespondInlineListener respondInlineListener;
    Activity hostActivity;
    WebView webView;
    final int sideMargin;
    boolean quotedTextIncluded = true;
    final QuotedTextView$QuotedTextState quotedTextState = new QuotedTextView$QuotedTextState();
    private CharSequence quotedText = "";
    private CheckBox includeCheckBox;
    private View respondInlineButton;
    private View divider;

    public QuotedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sideMargin = getResources().getDimensionPixelSize(R.dimen.quoted_text_side_margin);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        divider = findViewById(R.id.quoted_text_divider);
        includeCheckBox = (CheckBox) findViewById(R.id.quoted_text_include);
        includeCheckBox.setOnClickListener(this);
        respondInlineButton = findViewById(R.id.respond_inline);
        respondInlineButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.quoted_text_web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                runLoadCallback();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!includeQuotedText) {
            runLoadCallback();
        }
    }

    private void runLoadCallback() {
        Runnable callback = loadCallback;
        loadCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    public void setQuotedText(CharSequence text) {
        quotedText = text == null ? "" : text;
        quotedTextState.originalText = quotedText;
        webView.loadDataWithBaseURL(null, quotedText.toString(), "text/html", "utf-8", null);
    }

    /** Whether the user may leave the quoted text out or answer inline; a forward keeps it. */
    public void allowQuotedText(boolean allow) {
        includeCheckBox.setVisibility(allow ? VISIBLE : GONE);
        respondInlineButton.setVisibility(allow ? VISIBLE : GONE);
    }

    public void setQuotedTextEnabled(boolean enabled) {
        quotedTextIncluded = enabled;
        includeCheckBox.setChecked(enabled);
    }

    public void setUpperDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The quoted html the message is to carry, or null when it is left out. */
    public CharSequence getQuotedTextIfIncluded() {
        return quotedTextIncluded && quotedText.length() > 0 ? quotedText : null;
    }

    public String getQuotedText() {
        return quotedText.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == includeCheckBox) {
            quotedTextIncluded = includeCheckBox.isChecked();
        } else if (v == respondInlineButton && respondInlineListener != null) {
            respondInlineListener.appendToBody(Utils.htmlToPlainText(quotedText.toString()));
            quotedTextIncluded = false;
            setVisibility(GONE);
        }
    }

    /** The addresses of a list, each as "Name &lt;address&gt;", comma separated. */
    public String formatAddressList(String addresses) {
        return TextUtils.join(", ", Message.tokenizeAddresses(addresses));
    }

    /** Where the quoted message itself starts in a quoted block: after its attribution line. */
    public static int getQuotedTextOffset(String html) {
        int end = html.indexOf(ATTRIBUTION_END);
        return end < 0 ? 0 : end + ATTRIBUTION_END.length();
    }

    /** Where the quoted block starts in a message's html, or -1. */
    public static int findQuotedTextIndex(String html) {
        return html == null ? -1 : html.indexOf(QUOTE_BEGIN);
    }

    public static boolean containsQuotedText(String html) {
        return findQuotedTextIndex(html) >= 0;
    }

    /** The message's body as html: its html, or its text with the line breaks kept. */
    public static String getQuotedBody(Message message) {
        if (!TextUtils.isEmpty(message.bodyHtml)) {
            return message.bodyHtml;
        }
        return message.bodyText == null ? ""
                : TextUtils.htmlEncode(message.bodyText).replace("\n", "<br>");
    }

    /** The first sender as "Name &lt;address&gt;", or the address alone. */
    public static String formatSender(String from) {
        Address sender = Address.getEmailAddress(from);
        if (TextUtils.isEmpty(sender.mName)) {
            return sender.mAddress;
        }
        return sender.mName + " <" + sender.mAddress + ">";
    }
}
