/*
 * Moves the server's sync window between three forms: the field maxSyncLookback, the provider row
 * via restore and toContentValues, and a Parcel via writeToParcel and CREATOR. id starts at -1, so
 * save inserts the row the first time, keeps the returned id and updates by it afterwards.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Security rules a server set for an account. The sync window the server allows is stored in the
 * column maxEmailLookback.
 */
public class Policy extends EmailContent implements Parcelable {
    public static final String TABLE_NAME = "Policy";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/policy");

    /**
     * restore reads by index, so _id must stay at 0 and maxEmailLookback at 1.
     */
    public static final String[] CONTENT_PROJECTION = {"_id", "maxEmailLookback"};

    public long id = -1;
    public int maxSyncLookback;

    public static Policy restorePolicyWithId(Context context, long id) {
        return restoreContentWithId(context, Policy.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    void save(Context context) {
        id = saveRow(context, CONTENT_URI, id);
    }

    @Override
    public void restore(Cursor cursor) {
        id = cursor.getLong(0);
        maxSyncLookback = cursor.getInt(1);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The field and column names differ, so renaming either must keep this key and the
        // projection's second entry matching.
        values.put("maxEmailLookback", maxSyncLookback);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: the long id first, then the int.
        dest.writeLong(id);
        dest.writeInt(maxSyncLookback);
    }

    public static final Parcelable.Creator<Policy> CREATOR = new Parcelable.Creator<Policy>() {
        @Override
        public Policy createFromParcel(Parcel in) {
            Policy policy = new Policy();
            policy.id = in.readLong();
            policy.maxSyncLookback = in.readInt();
            return policy;
        }

        @Override
        public Policy[] newArray(int size) {
            return new Policy[size];
        }
    };
}
