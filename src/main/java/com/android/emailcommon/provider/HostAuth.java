/*
 * Holds the connection settings of one server and moves them to and from the provider row through
 * restore and toContentValues, and across processes through writeToParcel and CREATOR.
 * setConnection and setLogin share the flags field: FLAG_AUTHENTICATE tracks whether a login is
 * set, and the other bits come from setConnection. An id of -1 marks an unsaved row, so save
 * inserts it and stores the new id, and later saves update that row.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * How to reach one mail server of an account: protocol, host, port, security flags and login.
 */
public class HostAuth extends EmailContent implements Parcelable {
    public static final String TABLE_NAME = "HostAuth";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/hostauth");

    public static final int FLAG_AUTHENTICATE = 4;

    public static final String[] CONTENT_PROJECTION = {"_id", "protocol", "address", "port",
            "flags", "login", "password", "pathPrefix", "certAlias"};

    public long id = -1;
    public String protocol;
    public String address;
    public int port;
    public int flags;
    public String login;
    public String password;
    public String pathPrefix;
    public String clientCertAlias;

    public static HostAuth restoreHostAuthWithId(Context context, long id) {
        return restoreContentWithId(context, HostAuth.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    /**
     * Whether a server with these flags asks for a user name and password.
     */
    public static boolean requiresLogin(int flags) {
        // For example, flags 5 (bits 1 and 4) gives true and flags 1 gives false.
        return (flags & FLAG_AUTHENTICATE) != 0;
    }

    /** Sets the server; the authenticate flag that setLogin keeps stays. */
    public void setConnection(String protocol, String address, int port, int flags) {
        this.protocol = protocol;
        this.address = address;
        this.port = port;
        // Keeps only bit 4 of the old flags and ORs in the new ones. With old flags 6 and new
        // flags 1 the result is 4 | 1 = 5, so the earlier login's authenticate bit survives while
        // the old bit 2 is dropped.
        this.flags = (this.flags & FLAG_AUTHENTICATE) | flags;
    }

    /**
     * Sets the login; a null user name clears the authenticate flag.
     */
    public void setLogin(String login, String password) {
        this.login = login;
        this.password = password;
        // The password is stored as given even when login is null; only the user name decides the
        // flag.
        if (login == null) {
            flags &= ~FLAG_AUTHENTICATE;
        } else {
            flags |= FLAG_AUTHENTICATE;
        }
    }

    void save(Context context) {
        // saveRow updates when id is above 0 and otherwise inserts, so after the first save the
        // returned id replaces -1.
        id = saveRow(context, CONTENT_URI, id);
    }

    public int update(Context context, ContentValues values) {
        return update(context, CONTENT_URI, id, values);
    }

    @Override
    public void restore(Cursor cursor) {
        id = cursor.getLong(0);
        protocol = cursor.getString(1);
        address = cursor.getString(2);
        port = cursor.getInt(3);
        flags = cursor.getInt(4);
        login = cursor.getString(5);
        password = cursor.getString(6);
        pathPrefix = cursor.getString(7);
        clientCertAlias = cursor.getString(8);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("protocol", protocol);
        values.put("address", address);
        values.put("port", port);
        values.put("flags", flags);
        values.put("login", login);
        values.put("password", password);
        values.put("pathPrefix", pathPrefix);
        values.put("certAlias", clientCertAlias);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match createFromParcel exactly, since a Parcel gives values
        // back in the order they were written.
        dest.writeLong(id);
        dest.writeString(protocol);
        dest.writeString(address);
        dest.writeInt(port);
        // Uses this.flags because the parameter named flags shadows the field.
        dest.writeInt(this.flags);
        dest.writeString(login);
        dest.writeString(password);
        dest.writeString(pathPrefix);
        dest.writeString(clientCertAlias);
    }

    public static final Parcelable.Creator<HostAuth> CREATOR = new Parcelable.Creator<HostAuth>() {
        @Override
        public HostAuth createFromParcel(Parcel in) {
            HostAuth hostAuth = new HostAuth();
            hostAuth.id = in.readLong();
            hostAuth.protocol = in.readString();
            hostAuth.address = in.readString();
            hostAuth.port = in.readInt();
            hostAuth.flags = in.readInt();
            hostAuth.login = in.readString();
            hostAuth.password = in.readString();
            hostAuth.pathPrefix = in.readString();
            hostAuth.clientCertAlias = in.readString();
            return hostAuth;
        }

        @Override
        public HostAuth[] newArray(int size) {
            return new HostAuth[size];
        }
    };
}
