/*
 * Holds one Account row and moves it between the provider, ContentValues and Parcels. restore
 * reads cursor columns by position in CONTENT_PROJECTION order, and toContentValues writes the
 * same columns by name, leaving out _id. The receive and send HostAuth objects and the Policy are
 * loaded by key on demand, or created empty. save writes them before the account so their ids land
 * in the account's key columns. Parcels carry the scalar fields first and then the three held
 * objects, and CREATOR reads them back in that same order.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mail account: its address and names, sync settings and the keys of its receive and send
 * HostAuth rows and of its Policy row.
 */
public class Account extends EmailContent implements Parcelable {
    public static final String TABLE_NAME = "Account";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/account");

    /** The account still waits for the user to accept its server's security policy. */
    public static final int FLAGS_SECURITY_HOLD = 0x20;

    public static final String[] PROJECTION = {"_id", "displayName", "emailAddress"};

    /**
     * Column order matters here. restore reads index 0 as _id through index 10 as policyKey, so
     * any change to this list must be matched in restore.
     */
    public static final String[] CONTENT_PROJECTION = {"_id", "displayName", "emailAddress",
            "senderName", "signature", "flags", "syncInterval", "syncLookback",
            "hostAuthKeyRecv", "hostAuthKeySend", "policyKey"};

    /**
     * A value of -1 marks an unsaved account. isSaved counts any id above zero as saved.
     */
    public long id = -1;
    public String displayName;
    public String emailAddress;
    public String senderName;
    public String signature;
    public int flags;
    public int syncInterval;
    public int syncLookback;
    public long hostAuthKeyRecv;
    public long hostAuthKeySend;
    public long policyKey;

    /**
     * These objects are filled by getOrCreateHostAuthRecv/Send or from a parcel. restore sets only
     * the key columns, not these objects.
     */
    public HostAuth hostAuthRecv;
    public HostAuth hostAuthSend;
    public Policy policy;

    public static Account restoreAccountWithId(Context context, long id) {
        return restoreContentWithId(context, Account.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    /**
     * The protocol of the account's receive server ("imap", "pop3", "eas"), or null.
     */
    public static String getProtocol(Context context, long accountId) {
        // Returns null when no row has the given id.
        Account account = restoreAccountWithId(context, accountId);
        return account == null ? null : account.getAccountProtocol(context);
    }

    public static boolean isSecurityHold(Context context, long accountId) {
        Account account = restoreAccountWithId(context, accountId);
        // This is a bitwise test, so other flag bits do not matter. For example, flags of 0x21
        // count as on hold, and 0x01 does not.
        return account != null && (account.flags & FLAGS_SECURITY_HOLD) != 0;
    }

    public String getAccountProtocol(Context context) {
        HostAuth hostAuth = getOrCreateHostAuthRecv(context);
        return hostAuth.protocol;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isSaved() {
        return id > 0;
    }

    public HostAuth getOrCreateHostAuthRecv(Context context) {
        // The assignment caches the result, so a HostAuth created here is kept and is later saved
        // with the account by save.
        return hostAuthRecv = getOrCreateHostAuth(context, hostAuthRecv, hostAuthKeyRecv);
    }

    public HostAuth getOrCreateHostAuthSend(Context context) {
        return hostAuthSend = getOrCreateHostAuth(context, hostAuthSend, hostAuthKeySend);
    }

    /** The HostAuth held, else the row with the key, else a new one. */
    private static HostAuth getOrCreateHostAuth(Context context, HostAuth hostAuth, long key) {
        // A key of 0 means no row is linked, so no lookup is made. If the lookup returns null, a
        // new empty HostAuth is used as well.
        if (hostAuth == null && key != 0) {
            hostAuth = HostAuth.restoreHostAuthWithId(context, key);
        }
        return hostAuth != null ? hostAuth : new HostAuth();
    }

    /**
     * Writes the account with the HostAuth and Policy rows it holds, inserting those not saved
     * yet, and returns the account's uri.
     */
    public Uri save(Context context) {
        // Each held object is saved first so that its id is known before the account row stores it
        // as a key. Saving the account first would write the old key.
        if (hostAuthRecv != null) {
            hostAuthRecv.save(context);
            hostAuthKeyRecv = hostAuthRecv.id;
        }
        if (hostAuthSend != null) {
            hostAuthSend.save(context);
            hostAuthKeySend = hostAuthSend.id;
        }
        if (policy != null) {
            policy.save(context);
            policyKey = policy.id;
        }
        // saveRow gets the current id, and its return value replaces id. The uri below is built
        // from that new value.
        id = saveRow(context, CONTENT_URI, id);
        return Uri.withAppendedPath(CONTENT_URI, Long.toString(id));
    }

    public int update(Context context, ContentValues values) {
        return update(context, CONTENT_URI, id, values);
    }

    @Override
    public void restore(Cursor cursor) {
        // The indexes follow CONTENT_PROJECTION. A cursor built from PROJECTION has only three
        // columns, so reading index 3 from it would fail.
        id = cursor.getLong(0);
        displayName = cursor.getString(1);
        emailAddress = cursor.getString(2);
        senderName = cursor.getString(3);
        signature = cursor.getString(4);
        flags = cursor.getInt(5);
        syncInterval = cursor.getInt(6);
        syncLookback = cursor.getInt(7);
        hostAuthKeyRecv = cursor.getLong(8);
        hostAuthKeySend = cursor.getLong(9);
        policyKey = cursor.getLong(10);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("displayName", displayName);
        values.put("emailAddress", emailAddress);
        values.put("senderName", senderName);
        values.put("signature", signature);
        values.put("flags", flags);
        values.put("syncInterval", syncInterval);
        values.put("syncLookback", syncLookback);
        values.put("hostAuthKeyRecv", hostAuthKeyRecv);
        values.put("hostAuthKeySend", hostAuthKeySend);
        values.put("policyKey", policyKey);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel, so the two must
        // change together.
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeString(emailAddress);
        dest.writeString(senderName);
        dest.writeString(signature);
        // This uses this.flags because the parameter named flags shadows the field and holds the
        // parcel write flags.
        dest.writeInt(this.flags);
        dest.writeInt(syncInterval);
        dest.writeInt(syncLookback);
        dest.writeLong(hostAuthKeyRecv);
        dest.writeLong(hostAuthKeySend);
        dest.writeLong(policyKey);
        // The held objects are written even when null, and in that case they read back as null.
        dest.writeParcelable(hostAuthRecv, flags);
        dest.writeParcelable(hostAuthSend, flags);
        dest.writeParcelable(policy, flags);
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            Account account = new Account();
            account.id = in.readLong();
            account.displayName = in.readString();
            account.emailAddress = in.readString();
            account.senderName = in.readString();
            account.signature = in.readString();
            account.flags = in.readInt();
            account.syncInterval = in.readInt();
            account.syncLookback = in.readInt();
            account.hostAuthKeyRecv = in.readLong();
            account.hostAuthKeySend = in.readLong();
            account.policyKey = in.readLong();
            // Account's own class loader is passed so the nested HostAuth and Policy parcelables
            // can be found.
            ClassLoader loader = Account.class.getClassLoader();
            account.hostAuthRecv = in.readParcelable(loader);
            account.hostAuthSend = in.readParcelable(loader);
            account.policy = in.readParcelable(loader);
            return account;
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
