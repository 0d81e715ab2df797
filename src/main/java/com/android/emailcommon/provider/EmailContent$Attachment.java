/*
 * Describes Attachment rows of the email provider and reads them back. restoreAttachmentWithId and
 * restoreAttachmentsWithMessageId query through EmailContent's helpers, which build each instance
 * with getContent and fill it in restore. toContentValues supplies the columns to write. restore
 * reads by position, so CONTENT_PROJECTION and restore must keep the same column order.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A file attached to a message.
 */
public class EmailContent$Attachment extends EmailContent {
    public static final String TABLE_NAME = "Attachment";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment");

    public static final String[] CONTENT_PROJECTION = {"_id", "fileName", "mimeType", "size",
            "contentUri", "messageKey"};

    public long mId;
    public String mFileName;
    public String mMimeType;
    public long mSize;
    public String mContentUri;
    public long mMessageKey;

    public static EmailContent$Attachment restoreAttachmentWithId(Context context, long id) {
        return restoreContentWithId(context, EmailContent$Attachment.class, CONTENT_URI,
                CONTENT_PROJECTION, id);
    }

    /**
     * The attachments of the message, in the order they were added.
     */
    public static EmailContent$Attachment[] restoreAttachmentsWithMessageId(Context context,
            long messageId) {
        // Sorting by _id returns the attachments in insertion order; the selection matches the
        // messageKey column that toContentValues writes.
        Cursor c = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                "messageKey=?", new String[] {Long.toString(messageId)}, "_id");
        if (c == null) {
            return new EmailContent$Attachment[0];
        }
        try {
            // The array is sized from the cursor's count, so each moveToNext fills the next slot.
            // A message with no attachments yields an empty array, as does a null cursor.
            EmailContent$Attachment[] attachments = new EmailContent$Attachment[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                attachments[i] = getContent(c, EmailContent$Attachment.class);
            }
            return attachments;
        } finally {
            c.close();
        }
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(0);
        mFileName = cursor.getString(1);
        mMimeType = cursor.getString(2);
        mSize = cursor.getLong(3);
        mContentUri = cursor.getString(4);
        mMessageKey = cursor.getLong(5);
    }

    @Override
    public ContentValues toContentValues() {
        // _id is left out, so the provider assigns it on insert and an update by id keeps it.
        ContentValues values = new ContentValues();
        values.put("fileName", mFileName);
        values.put("mimeType", mMimeType);
        values.put("size", mSize);
        values.put("contentUri", mContentUri);
        values.put("messageKey", mMessageKey);
        return values;
    }
}
