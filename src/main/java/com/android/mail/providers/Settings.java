/*
 * Settings holds the nine per-account settings fields. They can be filled from a cursor starting
 * at a given column, from a JSONObject, or from a Parcel, and the same field order is kept
 * throughout. Flags are stored as ints, where any value other than 0 means true.
 */
package com.android.mail.providers;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An account's settings as the mail screens use them, read from the account row.
 */
public class Settings implements Parcelable {
    public String signature;
    /** 1: the reply button replies to the sender only. */
    public int replyBehavior;
    public int maxAttachmentSize;
    /** 1: conversation rows can be swiped. */
    public int listMode;
    public int displayMode;
    public boolean useAccountFlag;
    public int accountFlag;
    public boolean forceReplyFromDefault;
    public boolean messageCacheEnabled;

    /**
     * Reads nine consecutive columns from first on. In ACCOUNTS_PROJECTION these run from
     * signature at 13 to messageCacheEnabled at 21, so a row in that order needs first = 13.
     */
    Settings(Cursor cursor, int first) {
        signature = cursor.getString(first);
        replyBehavior = cursor.getInt(first + 1);
        maxAttachmentSize = cursor.getInt(first + 2);
        listMode = cursor.getInt(first + 3);
        displayMode = cursor.getInt(first + 4);
        useAccountFlag = cursor.getInt(first + 5) != 0;
        accountFlag = cursor.getInt(first + 6);
        forceReplyFromDefault = cursor.getInt(first + 7) != 0;
        messageCacheEnabled = cursor.getInt(first + 8) != 0;
    }

    /**
     * Missing keys fall back to 0, and to null for signature. Flags are read as ints, so
     * {"useAccountFlag": 2} still gives true, while a JSON boolean there reads as 0, which is
     * false.
     */
    Settings(JSONObject json) {
        signature = json.optString("signature", null);
        replyBehavior = json.optInt("replyBehavior");
        maxAttachmentSize = json.optInt("maxAttachmentSize");
        listMode = json.optInt("listMode");
        displayMode = json.optInt("displayMode");
        useAccountFlag = json.optInt("useAccountFlag") != 0;
        accountFlag = json.optInt("accountFlag");
        forceReplyFromDefault = json.optInt("forceReplyFromDefault") != 0;
        messageCacheEnabled = json.optInt("messageCacheEnabled") != 0;
    }

    public int getMaxAttachmentSize() {
        return maxAttachmentSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. Booleans travel as 1 or 0.
        dest.writeString(signature);
        dest.writeInt(replyBehavior);
        dest.writeInt(maxAttachmentSize);
        dest.writeInt(listMode);
        dest.writeInt(displayMode);
        dest.writeInt(useAccountFlag ? 1 : 0);
        dest.writeInt(accountFlag);
        dest.writeInt(forceReplyFromDefault ? 1 : 0);
        dest.writeInt(messageCacheEnabled ? 1 : 0);
    }

    private Settings(Parcel in) {
        signature = in.readString();
        replyBehavior = in.readInt();
        maxAttachmentSize = in.readInt();
        listMode = in.readInt();
        displayMode = in.readInt();
        useAccountFlag = in.readInt() != 0;
        accountFlag = in.readInt();
        forceReplyFromDefault = in.readInt() != 0;
        messageCacheEnabled = in.readInt() != 0;
    }

    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
