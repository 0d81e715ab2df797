package com.daltedex.smartdialer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the data of the dialer host app (outside this project): its contacts, its call
 * records with the caller id of each number, and the marks given to numbers. TService and
 * CallerIdProvider share it, as one app's components share a database.
 */
public class HostDatabase extends SQLiteOpenHelper {
    public HostDatabase(Context context) {
        super(context, "dialer_host.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, updated INTEGER)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, date INTEGER)");
        db.execSQL("CREATE TABLE callerid (number TEXT PRIMARY KEY, name TEXT, mark INTEGER,"
                + " mark_count INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
