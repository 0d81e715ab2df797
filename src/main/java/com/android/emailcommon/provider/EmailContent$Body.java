package com.android.emailcommon.provider;

import android.net.Uri;

/**
 * The text and html of one message, kept apart from the Message row.
 */
public class EmailContent$Body {
    public static final String TABLE_NAME = "Body";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/body");

    public static final String[] CONTENT_PROJECTION = {"_id", "messageKey", "htmlContent",
            "textContent", "sourceMessageKey"};
}
