/*
 * Holds the parts of a spam banner. onFinishInflate looks up its icon, text and link views. The
 * constructor reads the high and low warning colors from resources once and keeps them for the
 * code that fills the banner.
 */
package com.android.mail.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mail.R;

/** The banner over a message that the server marked as spam or phishing. */
public class SpamWarningView extends LinearLayout {
    public ImageView spamWarningIcon;
    public TextView spamWarningText;
    public TextView spamWarningLink;
    public final int highWarningColor;
    public final int lowWarningColor;

    public SpamWarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highWarningColor = getResources().getColor(R.color.high_spam_color);
        lowWarningColor = getResources().getColor(R.color.low_spam_color);
    }

    @Override
    protected void onFinishInflate() {
        // The child views exist only after inflation, so these fields stay null until this runs.
        super.onFinishInflate();
        spamWarningIcon = (ImageView) findViewById(R.id.spam_warning_icon);
        spamWarningText = (TextView) findViewById(R.id.spam_warning_text);
        spamWarningLink = (TextView) findViewById(R.id.spam_warning_link);
    }
}
