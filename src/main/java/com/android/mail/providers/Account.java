/*
 * Builds an immutable account from a cursor row by column index, from a JSON object by key, or
 * from a parcel. Uri text from a cursor or JSON goes through a helper that maps empty or missing
 * text to Uri.EMPTY. Identity rests on the account uri alone, since equals and hashCode use
 * nothing else. CURSOR_CREATOR lets an ObjectCursor build Account rows, and the parcel form writes
 * and reads the fields in one fixed order.
 */
package com.android.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.mail.content.CursorCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An account as the mail screens show it, read from an ACCOUNTS_PROJECTION row or from the same
 * columns as JSON.
 */
public class Account implements Parcelable {
    public final String name;
    public final String senderName;
    public final String accountManagerName;
    public final String emailAddress;
    public final Uri uri;
    public final int capabilities;
    public final Uri folderListUri;
    public final Uri composeIntentUri;
    public final Uri expungeMessageUri;
    public final Uri quickResponseUri;
    /** The account's inbox, or null before its folders are known. */
    public final Uri defaultInbox;
    public final int syncStatus;
    public final Settings settings;

    /**
     * Column 0 is not read; indexes 1 through 12 must follow the order of ACCOUNTS_PROJECTION, and
     * Settings reads its own columns from index 13 on.
     */
    public Account(Cursor cursor) {
        name = cursor.getString(1);
        senderName = cursor.getString(2);
        accountManagerName = cursor.getString(3);
        emailAddress = cursor.getString(4);
        uri = uri(cursor.getString(5));
        capabilities = cursor.getInt(6);
        folderListUri = uri(cursor.getString(7));
        composeIntentUri = uri(cursor.getString(8));
        expungeMessageUri = uri(cursor.getString(9));
        quickResponseUri = uri(cursor.getString(10));
        defaultInbox = uri(cursor.getString(11));
        syncStatus = cursor.getInt(12);
        settings = new Settings(cursor, 13);
    }

    /**
     * A missing string key gives null, a missing int key gives 0, and a missing uri key becomes
     * Uri.EMPTY.
     */
    private Account(JSONObject json) {
        name = json.optString("name", null);
        senderName = json.optString("senderName", null);
        accountManagerName = json.optString("accountManagerName", null);
        emailAddress = json.optString("emailAddress", null);
        uri = uri(json.optString("accountUri", null));
        capabilities = json.optInt("capabilities");
        folderListUri = uri(json.optString("folderListUri", null));
        composeIntentUri = uri(json.optString("composeUri", null));
        expungeMessageUri = uri(json.optString("expungeMessageUri", null));
        quickResponseUri = uri(json.optString("quickResponseUri", null));
        defaultInbox = uri(json.optString("defaultInbox", null));
        syncStatus = json.optInt("syncStatus");
        settings = new Settings(json);
    }

    /**
     * Returns Uri.EMPTY instead of null, so uri fields read from a cursor or JSON are never null;
     * isAccountReady depends on this for defaultInbox.
     */
    private static Uri uri(String uri) {
        return TextUtils.isEmpty(uri) ? Uri.EMPTY : Uri.parse(uri);
    }

    /**
     * The account in a JSON object of ACCOUNTS_PROJECTION's columns, or null for bad JSON.
     */
    public static Account newInstance(String json) {
        // Only malformed JSON is turned into a null result; other exceptions pass to the caller.
        try {
            return new Account(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static final CursorCreator<Account> CURSOR_CREATOR = new CursorCreator<Account>() {
        @Override
        public Account createFromCursor(Cursor cursor) {
            return new Account(cursor);
        }
    };

    /**
     * Parses the last path segment of the account uri, so a uri ending in /42 gives 42; a
     * non-numeric or missing segment, as with Uri.EMPTY, makes parseLong throw
     * NumberFormatException.
     */
    public Long getAccountId() {
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Whether the account's folders have been fetched, so that it can be shown and used.
     */
    public boolean isAccountReady() {
        // defaultInbox is Uri.EMPTY when the row or JSON held no inbox text, which marks the
        // account as not ready.
        return !Uri.EMPTY.equals(defaultInbox);
    }

    public boolean supportsCapability(int capability) {
        // capabilities is a bit mask, and any shared bit counts: with capabilities 0b0101, asking
        // for 0b0110 returns true because bit 0b0100 is set.
        return (capabilities & capability) != 0;
    }

    /**
     * The addresses mail can be sent from: the account's own address.
     */
    public List<ReplyFromAccount> getReplyFroms() {
        List<ReplyFromAccount> froms = new ArrayList<ReplyFromAccount>();
        froms.add(new ReplyFromAccount(this, uri, emailAddress, senderName, emailAddress, true,
                false));
        return froms;
    }

    @Override
    public boolean equals(Object o) {
        // Two accounts with the same uri are equal even when their names, settings or sync status
        // differ.
        return o instanceof Account && uri.equals(((Account) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order, so a new field must be added at the
        // same point in both.
        dest.writeString(name);
        dest.writeString(senderName);
        dest.writeString(accountManagerName);
        dest.writeString(emailAddress);
        dest.writeParcelable(uri, 0);
        dest.writeInt(capabilities);
        dest.writeParcelable(folderListUri, 0);
        dest.writeParcelable(composeIntentUri, 0);
        dest.writeParcelable(expungeMessageUri, 0);
        dest.writeParcelable(quickResponseUri, 0);
        dest.writeParcelable(defaultInbox, 0);
        dest.writeInt(syncStatus);
        dest.writeParcelable(settings, 0);
    }

    private Account(Parcel in) {
        name = in.readString();
        senderName = in.readString();
        accountManagerName = in.readString();
        emailAddress = in.readString();
        uri = in.readParcelable(null);
        capabilities = in.readInt();
        folderListUri = in.readParcelable(null);
        composeIntentUri = in.readParcelable(null);
        expungeMessageUri = in.readParcelable(null);
        quickResponseUri = in.readParcelable(null);
        defaultInbox = in.readParcelable(null);
        syncStatus = in.readInt();
        // Settings is read with its own class loader so that the parcel can create it.
        settings = in.readParcelable(Settings.class.getClassLoader());
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
