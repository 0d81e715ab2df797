/*
 * Represents a folder row of the email provider. restoreMailboxWithId and restoreMailboxOfType
 * read rows through EmailContent's helpers, save writes the whole object, and update writes only
 * the given values by id. restore, toContentValues, writeToParcel and CREATOR each handle the same
 * eight fields, with restore and the parcel pair in the same order. mId starts at -1, so the first
 * save inserts and later ones update.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of an account. mType tells the folder's role (0 inbox, 3 drafts, 5 sent, ...).
 */
public class Mailbox extends EmailContent implements Parcelable {
    public static final String TABLE_NAME = "Mailbox";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/mailbox");

    /**
     * restoreMailboxOfType turns these codes into strings for its type=? selection, so the stored
     * column holds these integers.
     */
    public static final int TYPE_INBOX = 0;
    public static final int TYPE_DRAFTS = 3;
    public static final int TYPE_OUTBOX = 4;
    public static final int TYPE_SENT = 5;
    public static final int TYPE_TRASH = 6;
    /** Holds the messages a server search found that are not on the device. */
    public static final int TYPE_SEARCH = 8;

    public static final String[] CONTENT_PROJECTION = {"_id", "displayName", "serverId",
            "accountKey", "type", "syncKey", "syncLookback", "syncInterval"};

    public long mId = -1;
    public String mDisplayName;
    public String mServerId;
    public long mAccountKey;
    public int mType;
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;

    public static Mailbox restoreMailboxWithId(Context context, long id) {
        return restoreContentWithId(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    /**
     * The account's mailbox of the given type, or null when it has none.
     */
    public static Mailbox restoreMailboxOfType(Context context, long accountId, int type) {
        // restoreContent sorts by _id and takes the first row, so if the account has several
        // mailboxes of the type, the lowest id wins; finding none yields null.
        return restoreContent(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION,
                "accountKey=? AND type=?", new String[] {Long.toString(accountId),
                        Integer.toString(type)});
    }

    public Uri save(Context context) {
        mId = saveRow(context, CONTENT_URI, mId);
        // For mId 12 this gives CONTENT_URI/12, the same row URI that ContentUris.withAppendedId
        // builds for restoreMailboxWithId.
        return Uri.withAppendedPath(CONTENT_URI, Long.toString(mId));
    }

    public int update(Context context, ContentValues values) {
        // Unlike save, this writes only the columns in values and uses mId as it stands, so the
        // object must already have been restored or saved to point at its row.
        return update(context, CONTENT_URI, mId, values);
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(0);
        mDisplayName = cursor.getString(1);
        mServerId = cursor.getString(2);
        mAccountKey = cursor.getLong(3);
        mType = cursor.getInt(4);
        mSyncKey = cursor.getString(5);
        mSyncLookback = cursor.getInt(6);
        mSyncInterval = cursor.getInt(7);
    }

    @Override
    public ContentValues toContentValues() {
        // _id is omitted so the provider chooses it. mSyncInterval is written as is; the service
        // sets it to 1 for the inbox and 0 otherwise.
        ContentValues values = new ContentValues();
        values.put("displayName", mDisplayName);
        values.put("serverId", mServerId);
        values.put("accountKey", mAccountKey);
        values.put("type", mType);
        values.put("syncKey", mSyncKey);
        values.put("syncLookback", mSyncLookback);
        values.put("syncInterval", mSyncInterval);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel, since a parcel carries no
        // field names.
        dest.writeLong(mId);
        dest.writeString(mDisplayName);
        dest.writeString(mServerId);
        dest.writeLong(mAccountKey);
        dest.writeInt(mType);
        dest.writeString(mSyncKey);
        dest.writeInt(mSyncLookback);
        dest.writeInt(mSyncInterval);
    }

    public static final Parcelable.Creator<Mailbox> CREATOR = new Parcelable.Creator<Mailbox>() {
        @Override
        public Mailbox createFromParcel(Parcel in) {
            Mailbox mailbox = new Mailbox();
            mailbox.mId = in.readLong();
            mailbox.mDisplayName = in.readString();
            mailbox.mServerId = in.readString();
            mailbox.mAccountKey = in.readLong();
            mailbox.mType = in.readInt();
            mailbox.mSyncKey = in.readString();
            mailbox.mSyncLookback = in.readInt();
            mailbox.mSyncInterval = in.readInt();
            return mailbox;
        }

        @Override
        public Mailbox[] newArray(int size) {
            return new Mailbox[size];
        }
    };
}
