package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A row of the Message table: one mail in one mailbox.
 */
public class EmailContent$Message extends EmailContent implements EmailContent$MessageColumns,
        EmailContent$SyncColumns {
    public static final String TABLE_NAME = "Message";
    public static final String DELETED_TABLE_NAME = "Message_Deletes";

    /** Rows by id; a change here is the server's own and is not uploaded. */
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/message");
    /** Updates and deletes of many rows by selection. */
    public static final Uri MESSAGES_URI = Uri.parse(EmailContent.CONTENT_URI + "/messages");
    /** Rows by id whose changes are made by the user and are to be uploaded to the server. */
    public static final Uri SYNCED_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/syncedMessage");
    /** Messages deleted by the user whose deletion is still to be uploaded. */
    public static final Uri DELETED_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/deletedMessage");

    public static final int FLAG_LOADED_COMPLETE = 1;

    public static final String[] CONTENT_PROJECTION = {ID, DISPLAY_NAME, TIMESTAMP, SUBJECT,
            FLAG_READ, FLAG_LOADED, FLAG_FAVORITE, FLAG_ATTACHMENT, FLAGS, MAILBOX_KEY,
            ACCOUNT_KEY, SERVER_ID, CHAT_KEY};

    public long mId;
    public String mSubject;
    public long mMailboxKey;
    public long mAccountKey;
    public int mChatKey;

    public static EmailContent$Message restoreMessageWithId(Context context, long id) {
        return restoreContentWithId(context, EmailContent$Message.class, CONTENT_URI,
                CONTENT_PROJECTION, id);
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(0);
        mSubject = cursor.getString(3);
        mMailboxKey = cursor.getLong(9);
        mAccountKey = cursor.getLong(10);
        mChatKey = cursor.getInt(12);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(SUBJECT, mSubject);
        values.put(MAILBOX_KEY, mMailboxKey);
        values.put(ACCOUNT_KEY, mAccountKey);
        return values;
    }
}
