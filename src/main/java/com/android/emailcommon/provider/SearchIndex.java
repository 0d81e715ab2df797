package com.android.emailcommon.provider;

import android.net.Uri;

/**
 * Names and addresses seen in mail, for recipient suggestions. CONTENT_URI/&lt;keyword&gt; lists
 * the entries whose name or address starts with the keyword.
 */
public class SearchIndex {
    public static final String TABLE_NAME = "SearchIndex";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/searchindex");
}
