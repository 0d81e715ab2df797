package com.android.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;

/*
 * Data collected while setting up an account. It is Parcelable so that it can be
 * carried between the setup screens and kept across configuration changes.
 */
public class SetupData implements Parcelable {
    int mode = 0;

    // The account being created or edited
    Account account;

    int step = 0;

    // Individual data elements that constitute a setup
    String email;
    String password;

    String host;
    boolean needsAuth;
    String name;

    // default flag for new account
    boolean defaultFlag = true;

    // policies, if we have them
    Policy policy;

    String mName;

    String extraInfo;

    /**
     * Holds the AccountAuthenticatorResponse sent from AccountManager, in case the
     * account ends up being created.
     */
    AccountAuthenticatorResponse authenticatorResponse = null;

    /** create an empty setup data structure */
    public SetupData() {
        policy = null;
        defaultFlag = true;
        step = 0;
        // A new instance always starts with a fresh Account, never null.
        account = new Account();
        email = null;
        password = null;
        authenticatorResponse = null;
        needsAuth = false;
        host = null;
        extraInfo = null;
        mName = null;
    }

    /** create a setup data structure with the specified flow mode */
    public SetupData(int mode) {
        this();
        this.mode = mode;
    }

    public SetupData(int mode, String name) {
        this(mode);
        this.name = name;
    }

    public SetupData(int mode, String name, String host, boolean needsAuth) {
        this(mode, name);
        this.host = host;
        this.needsAuth = needsAuth;
    }

    public SetupData(int mode, Account account) {
        this(mode);
        this.account = account;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later field. host, needsAuth and name are not carried, so they come
     * back at their defaults after a parcel round trip.
     */
    public SetupData(Parcel in) {
        ClassLoader cl = getClass().getClassLoader();
        this.mode = in.readInt();
        this.account = in.readParcelable(cl);
        this.email = in.readString();
        this.password = in.readString();
        this.step = in.readInt();
        // defaultFlag travels as an int; only 1 reads back as true.
        this.defaultFlag = (in.readInt() == 1);
        this.policy = in.readParcelable(cl);
        this.authenticatorResponse = in.readParcelable(cl);
        this.mName = in.readString();
        this.extraInfo = in.readString();
    }


    /**
     * The platform locates the creator through a public static field named CREATOR, so the name
     * must stay.
     */
    public static final Parcelable.Creator CREATOR = new SetupDataCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeParcelable(account, 0);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeInt(step);
        dest.writeInt(defaultFlag ? 1 : 0);
        dest.writeParcelable(policy, 0);
        dest.writeParcelable(authenticatorResponse, 0);
        dest.writeString(mName);
        dest.writeString(extraInfo);
    }

    /**
     * Debug output switch; it has no effect.
     */
    public static void setDebug(boolean enabled) {
    }
}
