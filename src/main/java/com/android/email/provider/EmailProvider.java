package com.android.email.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.emailcommon.provider.EmailContent$Body;
import com.android.emailcommon.provider.EmailContent$Contact;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.Policy;
import com.android.emailcommon.provider.SearchIndex;
import com.android.emailcommon.provider.Summary$SummarySyncer;
import com.android.mail.providers.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's mail store on SQLite. Every change to Message rows refreshes the Summary rows of the
 * conversations it touches, and each write is reported on the uris the screens observe.
 */
public class EmailProvider extends ContentProvider {
    public static final long COMBINED_ACCOUNT_ID = 0x10000000;

    private static final String NOTIFIER = "content://" + EmailContent.AUTHORITY + ".notifier/";
    /** Any change to an Account row. */
    public static final Uri ACCOUNT_URI = Account.CONTENT_URI;
    /** Any change to a Contact row. */
    public static final Uri CONTACT_URI = EmailContent$Contact.CONTENT_URI;
    /** An account was added or removed. */
    public static final Uri ACCOUNTS_NOTIFIER_URI = Uri.parse(NOTIFIER + "account");
    /** The list of accounts the mail screens show, and the settings they read from it. */
    public static final Uri UIPROVIDER_ALL_ACCOUNTS_NOTIFIER = Uri.parse(NOTIFIER + "uiaccts");
    public static final Uri ACCOUNTS_URI = UIPROVIDER_ALL_ACCOUNTS_NOTIFIER;
    /** A message the screens show; /&lt;id&gt; names one. */
    public static final Uri MESSAGE_NOTIFIER_URI = Uri.parse(NOTIFIER + "message");

    private static final int ACCOUNT = 0;
    private static final int HOSTAUTH = 1;
    private static final int MAILBOX = 2;
    private static final int POLICY = 3;
    private static final int MESSAGE = 4;
    private static final int DELETED_MESSAGE = 5;
    private static final int BODY = 6;
    private static final int ATTACHMENT = 7;
    private static final int CONTACT = 8;
    private static final int QUICK_RESPONSE = 9;
    /** Added to a table's code for its /&lt;id&gt; uri. */
    private static final int ID = 100;
    private static final int MESSAGES = 200;
    private static final int SYNCED_MESSAGE_ID = 201;
    private static final int SEARCH_INDEX = 202;

    private static final String[] TABLES = {Account.TABLE_NAME, HostAuth.TABLE_NAME,
            Mailbox.TABLE_NAME, Policy.TABLE_NAME, EmailContent$Message.TABLE_NAME,
            EmailContent$Message.DELETED_TABLE_NAME, EmailContent$Body.TABLE_NAME,
            EmailContent$Attachment.TABLE_NAME, EmailContent$Contact.TABLE_NAME,
            EmailProvider$DatabaseHelper.QUICK_RESPONSE_TABLE};
    private static final Uri[] TABLE_URIS = {Account.CONTENT_URI, HostAuth.CONTENT_URI,
            Mailbox.CONTENT_URI, Policy.CONTENT_URI, EmailContent$Message.CONTENT_URI,
            EmailContent$Message.DELETED_CONTENT_URI, EmailContent$Body.CONTENT_URI,
            EmailContent$Attachment.CONTENT_URI, EmailContent$Contact.CONTENT_URI,
            Uri.parse(EmailContent.CONTENT_URI + "/quickresponse")};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLE_URIS.length; i++) {
            String path = TABLE_URIS[i].getPath().substring(1);
            MATCHER.addURI(EmailContent.AUTHORITY, path, i);
            MATCHER.addURI(EmailContent.AUTHORITY, path + "/#", i + ID);
        }
        MATCHER.addURI(EmailContent.AUTHORITY, "messages", MESSAGES);
        MATCHER.addURI(EmailContent.AUTHORITY, "syncedMessage/#", SYNCED_MESSAGE_ID);
        MATCHER.addURI(EmailContent.AUTHORITY, "searchindex/*", SEARCH_INDEX);
    }

    private static final String[] CHAT_PROJECTION = {"_id", "mailboxKey", "chatKey"};

    private EmailProvider$DatabaseHelper databaseHelper;

    public static boolean isCombinedAccount(long accountId) {
        return accountId == COMBINED_ACCOUNT_ID;
    }

    /**
     * The uri of one row of a ui table, such as uiUri("uifolder", 5).
     */
    public static Uri uiUri(String type, long id) {
        return Uri.parse(uiUriString(type, id));
    }

    public static String uiUriString(String type, long id) {
        return "content://" + EmailContent.AUTHORITY + "/" + type + "/" + id;
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new EmailProvider$DatabaseHelper(getContext());
        return true;
    }

    SQLiteDatabase getDatabase() {
        return databaseHelper.getWritableDatabase();
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    /**
     * The table that a table uri or its /&lt;id&gt; form names.
     */
    private static int table(int match) {
        if (match >= MESSAGES) {
            throw new IllegalArgumentException("Not a table uri: " + match);
        }
        return match % ID;
    }

    /**
     * The selection narrowed to the row that the /&lt;id&gt; uri names.
     */
    private static String whereWithId(Uri uri, String selection) {
        String where = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        SQLiteDatabase db = getDatabase();
        Cursor c;
        if (match == SEARCH_INDEX) {
            String keyword = uri.getLastPathSegment() + "%";
            c = db.query(SearchIndex.TABLE_NAME, projection, "indexName LIKE ? OR indexAddress LIKE ?",
                    new String[] {keyword, keyword}, null, null, "indexName");
        } else {
            int table = table(match);
            // The selection reaches SQLite as it is: callers may group inside it.
            c = db.query(TABLES[table], projection,
                    match >= ID ? whereWithId(uri, selection) : selection, selectionArgs,
                    uri.getQueryParameter(EmailContent.PARAMETER_GROUP_BY), null, sortOrder,
                    uri.getQueryParameter(EmailContent.PARAMETER_LIMIT));
            c.setNotificationUri(getContext().getContentResolver(), TABLE_URIS[table]);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int table = table(match(uri));
        SQLiteDatabase db = getDatabase();
        long id;
        if (table == MESSAGE) {
            db.beginTransaction();
            try {
                setConversation(values);
                id = db.insertOrThrow(TABLES[table], null, values);
                indexAddresses(db, values);
                Summary$SummarySyncer syncer = new Summary$SummarySyncer(getContext(), db);
                syncer.addChatKey(values.getAsLong("mailboxKey"), values.getAsInteger("chatKey"));
                syncer.execute();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else if (table == CONTACT) {
            // One row per address: adding a known address replaces its row.
            id = db.insertWithOnConflict(TABLES[table], null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            id = db.insertOrThrow(TABLES[table], null, values);
        }
        notifyChange(table, true);
        return ContentUris.withAppendedId(TABLE_URIS[table], id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = getDatabase();
        int count;
        int table;
        if (match == MESSAGES || match == SYNCED_MESSAGE_ID || match % ID == MESSAGE) {
            table = MESSAGE;
            String where = match == MESSAGES || match == MESSAGE ? selection
                    : whereWithId(uri, selection);
            db.beginTransaction();
            try {
                Summary$SummarySyncer syncer = new Summary$SummarySyncer(getContext(), db);
                List<Long> ids = addChats(db, syncer, where, selectionArgs);
                if (values.containsKey("subject")) {
                    setConversation(values);
                }
                count = db.update(TABLES[table], values, where, selectionArgs);
                for (Long id : ids) {
                    addChats(db, syncer, "_id=" + id, null);
                }
                syncer.execute();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            table = table(match);
            String where = match >= ID ? whereWithId(uri, selection) : selection;
            count = db.update(TABLES[table], values, where, selectionArgs);
            if (count == 0 && table == CONTACT && values.containsKey("address")) {
                // A contact not stored yet is added by its first update.
                db.insert(TABLES[table], null, values);
                count = 1;
            }
        }
        notifyChange(table, false);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = getDatabase();
        int count;
        int table;
        if (match == MESSAGES || match == SYNCED_MESSAGE_ID || match % ID == MESSAGE) {
            table = MESSAGE;
            String where = match == MESSAGES || match == MESSAGE ? selection
                    : whereWithId(uri, selection);
            db.beginTransaction();
            try {
                Summary$SummarySyncer syncer = new Summary$SummarySyncer(getContext(), db);
                List<Long> ids = addChats(db, syncer, where, selectionArgs);
                for (Long id : ids) {
                    if (match == SYNCED_MESSAGE_ID) {
                        // The server's copy goes when the deletion is uploaded.
                        db.execSQL("INSERT INTO " + EmailContent$Message.DELETED_TABLE_NAME
                                + " SELECT * FROM " + EmailContent$Message.TABLE_NAME
                                + " WHERE _id=? AND syncServerId IS NOT NULL",
                                new Object[] {id});
                    }
                    String[] messageId = {Long.toString(id)};
                    db.delete(EmailContent$Body.TABLE_NAME, "messageKey=?", messageId);
                    db.delete(EmailContent$Attachment.TABLE_NAME, "messageKey=?", messageId);
                }
                count = db.delete(TABLES[table], where, selectionArgs);
                syncer.execute();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            table = table(match);
            count = db.delete(TABLES[table], match >= ID ? whereWithId(uri, selection) : selection,
                    selectionArgs);
        }
        notifyChange(table, true);
        return count;
    }

    /**
     * Queues the conversations of the selected messages for a summary refresh and returns the
     * messages' ids.
     */
    private static List<Long> addChats(SQLiteDatabase db, Summary$SummarySyncer syncer,
            String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<Long>();
        Cursor c = db.query(EmailContent$Message.TABLE_NAME, CHAT_PROJECTION, selection,
                selectionArgs, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
                syncer.addChatKey(c.getLong(1), c.getInt(2));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /**
     * Messages whose subjects are equal once reply and forward prefixes are stripped form one
     * conversation: raw_subject holds the stripped subject and chatKey its hash.
     */
    private static void setConversation(ContentValues values) {
        String rawSubject = Filter.getInstance().stripPrefixes(values.getAsString("subject"));
        values.put("raw_subject", rawSubject);
        values.put("chatKey", rawSubject.hashCode());
    }

    /**
     * Adds the message's senders and recipients to the search index of known addresses.
     */
    private static void indexAddresses(SQLiteDatabase db, ContentValues message) {
        for (String list : new String[] {"fromList", "toList", "ccList"}) {
            for (Address address : Address.parse(message.getAsString(list))) {
                ContentValues values = new ContentValues();
                values.put("indexAddress", address.mAddress.toLowerCase());
                values.put("indexName", address.mName);
                db.insertWithOnConflict(SearchIndex.TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    private void notifyChange(int table, boolean addedOrRemoved) {
        android.content.ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(TABLE_URIS[table], null);
        if (table == ACCOUNT) {
            resolver.notifyChange(UIPROVIDER_ALL_ACCOUNTS_NOTIFIER, null);
            if (addedOrRemoved) {
                resolver.notifyChange(ACCOUNTS_NOTIFIER_URI, null);
            }
        } else if (table == MESSAGE) {
            resolver.notifyChange(MESSAGE_NOTIFIER_URI, null);
        }
    }
}
