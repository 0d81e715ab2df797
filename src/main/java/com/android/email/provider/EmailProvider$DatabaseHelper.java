/*
 * Builds the whole schema in one onCreate at database version 1, from string pieces shared between
 * tables. ID starts every table with an autoincrement key. MESSAGE_COLUMNS is reused by Message,
 * Message_Deletes and Summary, so the three keep the same message fields.
 */
package com.android.email.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables of the mail store.
 */
class EmailProvider$DatabaseHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "EmailProvider.db";
    static final String QUICK_RESPONSE_TABLE = "QuickResponse";

    /**
     * Ends with a comma and a space, so the next column definition must follow it directly.
     */
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

    /** How many conversations a folder's list shows until the user loads more. */
    static final int VISIBLE_LIMIT = 50;

    /** The columns shared by Message, Message_Deletes and Summary. */
    private static final String MESSAGE_COLUMNS = "subject TEXT, raw_subject TEXT DEFAULT '', "
            + "snippet TEXT, timeStamp INTEGER, flags INTEGER DEFAULT 0, "
            + "flagAttachment INTEGER DEFAULT 0, flagRead INTEGER DEFAULT 0, "
            + "flagSeen INTEGER DEFAULT 0, flagFavorite INTEGER DEFAULT 0, fromList TEXT, "
            + "toList TEXT, ccList TEXT, bccList TEXT, replyToList TEXT, mailboxKey INTEGER, "
            + "accountKey INTEGER, displayName TEXT, chatKey INTEGER DEFAULT 0, "
            + "flagVIP INTEGER DEFAULT 0, flagBlocked INTEGER DEFAULT 0";

    /**
     * Message and Message_Deletes both add these fields (server id, load flag, draft and quoting
     * data, meeting info) on top of the shared columns; Summary does not.
     */
    private static final String MESSAGE_TABLE_COLUMNS = " (" + ID + MESSAGE_COLUMNS
            + ", syncServerId TEXT, flagLoaded INTEGER DEFAULT 0, refMessageId TEXT, "
            + "draftType INTEGER DEFAULT 0, appendRefMessageContent INTEGER DEFAULT 0, "
            + "quotedTextStartPos INTEGER DEFAULT 0, alwaysShowImages INTEGER DEFAULT 0, meetingInfo TEXT)";

    EmailProvider$DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares version 1 with the stored version; onCreate runs only when the
        // database is new.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // syncInterval and syncLookback default to -1 when an insert gives no value.
        db.execSQL("CREATE TABLE Account (" + ID + "displayName TEXT, emailAddress TEXT, "
                + "senderName TEXT, signature TEXT, flags INTEGER DEFAULT 0, "
                + "syncInterval INTEGER DEFAULT -1, syncLookback INTEGER DEFAULT -1, "
                + "hostAuthKeyRecv INTEGER, hostAuthKeySend INTEGER, policyKey INTEGER)");
        db.execSQL("CREATE TABLE HostAuth (" + ID + "protocol TEXT, address TEXT, port INTEGER, "
                + "flags INTEGER, login TEXT, password TEXT, pathPrefix TEXT, certAlias TEXT)");
        // A new mailbox gets visibleLimit 50 through VISIBLE_LIMIT, and a parentKey of -1 when
        // none is given.
        db.execSQL("CREATE TABLE Mailbox (" + ID + "displayName TEXT, serverId TEXT, "
                + "accountKey INTEGER, type INTEGER, syncKey TEXT, syncLookback INTEGER, "
                + "syncInterval INTEGER, parentKey INTEGER DEFAULT -1, syncStatus INTEGER DEFAULT 0, "
                + "lastSyncResult INTEGER DEFAULT 0, syncTime INTEGER DEFAULT 0, "
                + "visibleLimit INTEGER DEFAULT " + VISIBLE_LIMIT + ")");
        db.execSQL("CREATE TABLE Policy (" + ID + "maxEmailLookback INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Message" + MESSAGE_TABLE_COLUMNS);
        db.execSQL("CREATE TABLE Message_Deletes" + MESSAGE_TABLE_COLUMNS);
        // Indexes a folder's messages by conversation through the (mailboxKey, chatKey) pair;
        // Summary gets the same index below.
        db.execSQL("CREATE INDEX message_chat ON Message (mailboxKey, chatKey)");
        // Summary rows have their own id plus mid, mergeAddress and chatSize, followed by the
        // shared message columns.
        db.execSQL("CREATE TABLE Summary (" + ID + "mid INTEGER, mergeAddress TEXT, "
                + "chatSize INTEGER, " + MESSAGE_COLUMNS + ")");
        db.execSQL("CREATE INDEX summary_chat ON Summary (mailboxKey, chatKey)");
        db.execSQL("CREATE TABLE Body (" + ID + "messageKey INTEGER, htmlContent TEXT, "
                + "textContent TEXT, sourceMessageKey INTEGER)");
        // location holds the part's section path as text, for example "2.1"; uiState starts at 0.
        db.execSQL("CREATE TABLE Attachment (" + ID + "fileName TEXT, mimeType TEXT, "
                + "size INTEGER, contentUri TEXT, messageKey INTEGER, uiState INTEGER DEFAULT 0, "
                + "uiDestination INTEGER DEFAULT 0, uiDownloadedSize INTEGER DEFAULT 0, "
                + "flags INTEGER DEFAULT 0, location TEXT)");
        // address is UNIQUE, so there is at most one row per address, and inserting a second row
        // for the same address fails.
        db.execSQL("CREATE TABLE Contact (" + ID + "address TEXT UNIQUE, displayName TEXT, "
                + "flagVIP INTEGER DEFAULT 0, flagBlocked INTEGER DEFAULT 0)");
        // indexAddress is UNIQUE in the same way: one index row per address.
        db.execSQL("CREATE TABLE SearchIndex (" + ID + "indexName TEXT, "
                + "indexAddress TEXT UNIQUE)");
        db.execSQL("CREATE TABLE " + QUICK_RESPONSE_TABLE + " (" + ID + "quickResponse TEXT, "
                + "accountKey INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
