package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * The text and html of one message, kept apart from the Message row.
 */
public class EmailContent$Body {
    public static final String TABLE_NAME = "Body";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/body");

    public static final String[] CONTENT_PROJECTION = {"_id", "messageKey", "htmlContent",
            "textContent", "sourceMessageKey"};

    /**
     * Puts the body fetched from the server in place of the message's Body row and marks the
     * message loaded in full; its views hear of it through the message's update.
     */
    public static void replace(Context context, long messageId, ContentValues body) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(CONTENT_URI, "messageKey=?", new String[] {Long.toString(messageId)});
        body.put("messageKey", messageId);
        resolver.insert(CONTENT_URI, body);
        ContentValues loaded = new ContentValues();
        loaded.put("flagLoaded", EmailContent$Message.FLAG_LOADED_COMPLETE);
        resolver.update(ContentUris.withAppendedId(EmailContent$Message.CONTENT_URI, messageId),
                loaded, null, null);
    }
}
