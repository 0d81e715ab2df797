package com.android.emailcommon.provider;

import android.net.Uri;

/**
 * A sender the user marked as VIP or blocked. Addresses are kept in lower case, one row each;
 * an update by address adds the row when there is none.
 */
public class EmailContent$Contact {
    public static final String TABLE_NAME = "Contact";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/contact");

    public static final String[] CONTENT_PROJECTION = {"_id", "address", "displayName",
            "flagVIP", "flagBlocked"};
    public static final String[] PROJECTION = {"_id"};
}
