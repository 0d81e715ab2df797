package com.android.email.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.android.email.service.EmailServiceUtils;
import com.android.email.service.EmailServiceUtils$EmailServiceInfo;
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
import com.android.mail.providers.Attachment;
import com.android.mail.providers.Folder;
import com.android.mail.providers.ListParams;
import com.android.mail.providers.MessageModification;
import com.android.mail.providers.UIProvider;
import com.android.mail.providers.UIProvider$CursorStatus;
import com.android.mail.providers.UIProvider$SyncStatus;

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
    /** The uris the mail screens read, in UIProvider's projections. */
    private static final String[] UI_PATHS = {"uiaccts", "uiaccount/#", "uifolders/#",
            "uifolder/#", "uiconversations/#", "uiconversation/#", "uithread/#", "uimessages/#",
            "uimessage/#", "uirefresh/#", "uiloadmore/#", "uisearchlocal", "uisearchlocalasync",
            "uiquickresponse/#", "uiattachments/#", "uiattachment/#", "uiexpunge/#"};
    private static final int UI = 300;
    private static final int UI_ACCOUNTS = UI;
    private static final int UI_ACCOUNT = UI + 1;
    private static final int UI_FOLDERS = UI + 2;
    private static final int UI_FOLDER = UI + 3;
    private static final int UI_CONVERSATIONS = UI + 4;
    private static final int UI_CONVERSATION = UI + 5;
    private static final int UI_THREAD = UI + 6;
    private static final int UI_MESSAGES = UI + 7;
    private static final int UI_MESSAGE = UI + 8;
    private static final int UI_REFRESH = UI + 9;
    private static final int UI_LOAD_MORE = UI + 10;
    private static final int UI_SEARCH = UI + 11;
    private static final int UI_SEARCH_ASYNC = UI + 12;
    private static final int UI_QUICK_RESPONSE = UI + 13;
    private static final int UI_ATTACHMENTS = UI + 14;
    private static final int UI_ATTACHMENT = UI + 15;
    private static final int UI_EXPUNGE = UI + 16;

    /** Every ui cursor but a message's is told of changes through this uri. */
    static final Uri UI_NOTIFIER_URI = Uri.parse(NOTIFIER + "ui");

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
        for (int i = 0; i < UI_PATHS.length; i++) {
            MATCHER.addURI(EmailContent.AUTHORITY, UI_PATHS[i], UI + i);
        }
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
        return UI_PREFIX + type + "/" + id;
    }

    private static final String UI_PREFIX = "content://" + EmailContent.AUTHORITY + "/";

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

    /** Whether the uri names rows of the Message table. */
    private static boolean isMessage(int match) {
        return match == MESSAGES || match == SYNCED_MESSAGE_ID || match % ID == MESSAGE;
    }

    /**
     * The selection, narrowed to the row that an /&lt;id&gt; uri names.
     */
    private static String where(int match, Uri uri, String selection) {
        if (match < ID || match == MESSAGES) {
            return selection;
        }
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
        if (match >= UI) {
            return uiQuery(match, uri);
        }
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
                    where(match, uri, selection), selectionArgs,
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
        if (table == ACCOUNT && values.containsKey("syncInterval")) {
            periodicSync("_id=?", new String[] {Long.toString(id)});
        }
        notifyChange(table, true);
        return ContentUris.withAppendedId(TABLE_URIS[table], id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match >= UI) {
            return uiUpdate(match, uri, values);
        }
        SQLiteDatabase db = getDatabase();
        int count;
        int table;
        String where = where(match, uri, selection);
        if (isMessage(match)) {
            table = MESSAGE;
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
            count = db.update(TABLES[table], values, where, selectionArgs);
            if (count == 0 && table == CONTACT && values.containsKey("address")) {
                // A contact not stored yet is added by its first update.
                db.insert(TABLES[table], null, values);
                count = 1;
            }
            if (table == ACCOUNT && values.containsKey("syncInterval")) {
                periodicSync(where, selectionArgs);
            }
        }
        if (count > 0) {
            notifyChange(table, false);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match >= UI) {
            return uiDelete(match, uri);
        }
        SQLiteDatabase db = getDatabase();
        int count;
        int table;
        String where = where(match, uri, selection);
        if (isMessage(match)) {
            table = MESSAGE;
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
            count = db.delete(TABLES[table], where, selectionArgs);
        }
        notifyChange(table, true);
        return count;
    }

    /**
     * The system account of each selected account checks for mail every syncInterval minutes
     * (EmailSyncAdapterService); one that never checks (-1) has no periodic sync.
     */
    private void periodicSync(String where, String[] args) {
        Cursor c = getDatabase().rawQuery("SELECT emailAddress, syncInterval, (SELECT protocol "
                + "FROM HostAuth WHERE HostAuth._id=hostAuthKeyRecv) FROM Account WHERE " + where,
                args);
        try {
            while (c.moveToNext()) {
                EmailServiceUtils$EmailServiceInfo info =
                        EmailServiceUtils.getServiceInfo(getContext(), c.getString(2));
                if (info == null) {
                    continue;
                }
                android.accounts.Account account =
                        new android.accounts.Account(c.getString(0), info.accountType);
                if (c.getInt(1) > 0) {
                    ContentResolver.addPeriodicSync(account, EmailContent.AUTHORITY, Bundle.EMPTY,
                            c.getInt(1) * 60L);
                } else {
                    ContentResolver.removePeriodicSync(account, EmailContent.AUTHORITY, Bundle.EMPTY);
                }
            }
        } finally {
            c.close();
        }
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
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(TABLE_URIS[table], null);
        resolver.notifyChange(UI_NOTIFIER_URI, null);
        if (table == ACCOUNT) {
            resolver.notifyChange(UIPROVIDER_ALL_ACCOUNTS_NOTIFIER, null);
            if (addedOrRemoved) {
                resolver.notifyChange(ACCOUNTS_NOTIFIER_URI, null);
            }
        } else if (table == MESSAGE) {
            resolver.notifyChange(MESSAGE_NOTIFIER_URI, null);
        }
    }

    // ---- The ui uris that the mail screens read ----

    private static final String ACCOUNT_COLUMNS = "_id, displayName AS name, senderName, "
            + "emailAddress AS accountManagerName, emailAddress, '" + UI_PREFIX
            + "uiaccount/'||_id AS accountUri, 0 AS capabilities, '" + UI_PREFIX
            + "uifolders/'||_id AS folderListUri, '" + UI_PREFIX
            + "uicompose/'||_id AS composeUri, '" + UI_PREFIX
            + "uiexpunge/'||_id AS expungeMessageUri, '" + UI_PREFIX
            + "uiquickresponse/'||_id AS quickResponseUri, (SELECT '" + UI_PREFIX
            + "uifolder/'||Mailbox._id FROM Mailbox WHERE Mailbox.accountKey=Account._id AND "
            + "Mailbox.type=" + Mailbox.TYPE_INBOX + ") AS defaultInbox, 0 AS syncStatus, "
            + "signature, 0 AS replyBehavior, 26214400 AS maxAttachmentSize, 1 AS listMode, "
            + "0 AS displayMode, 0 AS useAccountFlag, 0 AS accountFlag, "
            + "0 AS forceReplyFromDefault, 1 AS messageCacheEnabled";

    /** Mailbox types as UIProvider folder types, and what each folder allows. */
    private static final String FOLDER_COLUMNS = "_id, '" + UI_PREFIX
            + "uifolder/'||_id AS folderUri, displayName AS name, "
            + "EXISTS (SELECT 1 FROM Mailbox c WHERE c.parentKey=Mailbox._id) AS hasChildren, "
            + "CASE type WHEN " + Mailbox.TYPE_DRAFTS + " THEN 4 WHEN " + Mailbox.TYPE_OUTBOX
            + " THEN 0 ELSE 8 END AS capabilities, syncLookback AS syncWindow, '" + UI_PREFIX
            + "uiconversations/'||_id AS conversationListUri, NULL AS childFoldersListUri, "
            + "(SELECT COUNT(*) FROM Message WHERE mailboxKey=Mailbox._id AND flagRead=0 "
            + "AND flagLoaded IN (1,2)) AS unreadCount, "
            + "(SELECT COUNT(*) FROM Message WHERE mailboxKey=Mailbox._id AND flagSeen=0 "
            + "AND flagLoaded IN (1,2)) AS unseenCount, "
            + "(SELECT COUNT(*) FROM Message WHERE mailboxKey=Mailbox._id "
            + "AND flagLoaded IN (1,2)) AS totalCount, '" + UI_PREFIX
            + "uirefresh/'||_id AS refreshUri, syncStatus, lastSyncResult, "
            + "CASE type WHEN " + Mailbox.TYPE_INBOX + " THEN " + UIProvider.FOLDER_TYPE_INBOX
            + " WHEN " + Mailbox.TYPE_DRAFTS + " THEN " + UIProvider.FOLDER_TYPE_DRAFT
            + " WHEN " + Mailbox.TYPE_OUTBOX + " THEN " + UIProvider.FOLDER_TYPE_OUTBOX
            + " WHEN " + Mailbox.TYPE_SENT + " THEN " + UIProvider.FOLDER_TYPE_SENT
            + " WHEN " + Mailbox.TYPE_TRASH + " THEN " + UIProvider.FOLDER_TYPE_TRASH
            + " WHEN 7 THEN " + UIProvider.FOLDER_TYPE_SPAM
            + " ELSE " + UIProvider.FOLDER_TYPE_DEFAULT + " END AS type, parentKey AS parentId, '"
            + UI_PREFIX + "uiloadmore/'||_id AS loadMoreUri";

    /** Columns of CONVERSATION_PROJECTION over a Summary row. */
    private static final String CONVERSATION_COLUMNS = "mid AS _id, '" + UI_PREFIX
            + "uiconversation/'||mid AS conversationUri, '" + UI_PREFIX
            + "uithread/'||mid AS messageListUri, subject, snippet, NULL AS conversationInfo, "
            + "timeStamp AS dateReceivedMs, flagAttachment AS hasAttachments, flagRead AS read, "
            + "flagSeen AS seen, flagFavorite AS starred, NULL AS rawFolders, "
            + "flags AS conversationFlags, '" + UI_PREFIX + "uiaccount/'||accountKey AS accountUri, "
            + "NULL AS snippetHtml, timeStamp AS timestamp, snippet AS preview, "
            + "mergeAddress AS senders, toList AS recipients, ccList AS cc, bccList AS bcc, "
            + "replyToList AS replyTo, flagVIP, flagBlocked AS BLOCKED, 0 AS server_search, "
            + "chatSize";

    /** The same columns for each message of a conversation. */
    private static final String THREAD_COLUMNS = "_id, '" + UI_PREFIX
            + "uimessage/'||_id AS conversationUri, NULL AS messageListUri, subject, snippet, "
            + "NULL AS conversationInfo, timeStamp AS dateReceivedMs, "
            + "flagAttachment AS hasAttachments, flagRead AS read, flagSeen AS seen, "
            + "flagFavorite AS starred, NULL AS rawFolders, flags AS conversationFlags, '"
            + UI_PREFIX + "uiaccount/'||accountKey AS accountUri, NULL AS snippetHtml, "
            + "timeStamp AS timestamp, snippet AS preview, fromList AS senders, "
            + "toList AS recipients, ccList AS cc, bccList AS bcc, replyToList AS replyTo, "
            + "flagVIP, flagBlocked AS BLOCKED, 0 AS server_search, 1 AS chatSize";

    private static final String MESSAGE_COLUMNS = "m._id, syncServerId, '" + UI_PREFIX
            + "uimessage/'||m._id, '" + UI_PREFIX + "uiconversation/'||m._id, subject, snippet, "
            + "fromList, toList, ccList, bccList, replyToList, timeStamp, htmlContent, "
            + "textContent, 0, refMessageId, draftType, appendRefMessageContent, flagAttachment, '"
            + UI_PREFIX + "uiattachments/'||m._id, flags, alwaysShowImages, flagRead, flagSeen, "
            + "flagFavorite, quotedTextStartPos, NULL, '" + UI_PREFIX
            + "uiaccount/'||accountKey, mailboxKey, meetingInfo";

    static final String ATTACHMENT_COLUMNS = "_id, fileName AS _display_name, '" + UI_PREFIX
            + "uiattachment/'||_id AS uri, size AS _size, "
            + "mimeType AS contentType, uiState AS state, uiDestination AS destination, "
            + "uiDownloadedSize AS downloadedSize, contentUri, NULL AS thumbnailUri, "
            + "NULL AS previewIntentUri, NULL AS providerData, 1 AS supportsDownloadAgain, "
            + "0 AS type, flags, messageKey AS messageId";

    /**
     * The messages of the conversation whose newest message is given three times: those of its
     * mailbox with the same stripped subject, or the message alone when it has no subject.
     */
    private static final String CONVERSATION_WHERE = "mailboxKey=(SELECT mailboxKey FROM Message "
            + "WHERE _id=?) AND flagLoaded IN (1,2) AND (_id=? OR (raw_subject<>'' AND "
            + "raw_subject=(SELECT raw_subject FROM Message WHERE _id=?)))";

    private static String[] conversationArgs(String id) {
        return new String[] {id, id, id};
    }

    private static final String NOT_BLOCKED = "(flagBlocked IS NULL OR flagBlocked=0)";

    private Cursor uiQuery(int match, Uri uri) {
        SQLiteDatabase db = getDatabase();
        String[] id = match == UI_ACCOUNTS || match == UI_SEARCH || match == UI_SEARCH_ASYNC
                ? null : new String[] {uri.getLastPathSegment()};
        Cursor c;
        Uri notifier = UI_NOTIFIER_URI;
        switch (match) {
            case UI_ACCOUNTS:
                c = db.rawQuery("SELECT " + ACCOUNT_COLUMNS + " FROM Account ORDER BY _id", null);
                notifier = UIPROVIDER_ALL_ACCOUNTS_NOTIFIER;
                break;
            case UI_ACCOUNT:
                c = db.rawQuery("SELECT " + ACCOUNT_COLUMNS + " FROM Account WHERE _id=?", id);
                notifier = UIPROVIDER_ALL_ACCOUNTS_NOTIFIER;
                break;
            case UI_FOLDERS:
                c = db.rawQuery("SELECT " + FOLDER_COLUMNS + " FROM Mailbox WHERE accountKey=? "
                        + "AND type<>" + Mailbox.TYPE_SEARCH + " ORDER BY _id", id);
                break;
            case UI_FOLDER:
                c = db.rawQuery("SELECT " + FOLDER_COLUMNS + " FROM Mailbox WHERE _id=?", id);
                break;
            case UI_CONVERSATIONS:
                return conversations(db, Long.parseLong(id[0]));
            case UI_CONVERSATION:
                c = db.rawQuery("SELECT " + CONVERSATION_COLUMNS + " FROM Summary WHERE mid=?", id);
                break;
            case UI_THREAD:
                c = db.rawQuery("SELECT " + THREAD_COLUMNS + " FROM Message WHERE "
                        + CONVERSATION_WHERE + " ORDER BY timeStamp DESC", conversationArgs(id[0]));
                break;
            case UI_MESSAGES:
                ListParams params = ListParams.newInstance(uri.getQueryParameter("listParams"));
                c = messages(db, CONVERSATION_WHERE.replace("(_id=?", "(m._id=?"),
                        conversationArgs(id[0]),
                        params == null ? -1 : params.limit);
                notifier = MESSAGE_NOTIFIER_URI;
                break;
            case UI_MESSAGE:
                c = messages(db, "m._id=?", id, -1);
                notifier = MESSAGE_NOTIFIER_URI;
                break;
            case UI_REFRESH:
                refresh(db, id);
                return null;
            case UI_LOAD_MORE:
                db.execSQL("UPDATE Mailbox SET visibleLimit=visibleLimit+"
                        + EmailProvider$DatabaseHelper.VISIBLE_LIMIT + " WHERE _id=?", id);
                getContext().getContentResolver().notifyChange(UI_NOTIFIER_URI, null);
                return null;
            case UI_SEARCH:
            case UI_SEARCH_ASYNC:
                return search(db, uri, match == UI_SEARCH_ASYNC);
            case UI_QUICK_RESPONSE:
                c = db.rawQuery("SELECT _id, quickResponse, '" + UI_PREFIX
                        + "quickresponse/'||_id AS uri FROM QuickResponse WHERE accountKey=?", id);
                break;
            case UI_ATTACHMENTS:
                c = db.rawQuery("SELECT " + ATTACHMENT_COLUMNS + " FROM Attachment "
                        + "WHERE messageKey=? ORDER BY _id", id);
                break;
            case UI_ATTACHMENT:
                c = db.rawQuery("SELECT " + ATTACHMENT_COLUMNS + " FROM Attachment WHERE _id=?", id);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        c.setNotificationUri(getContext().getContentResolver(), notifier);
        return c;
    }

    /**
     * The conversations of a mailbox, newest first, as many as the mailbox shows.
     */
    private Cursor conversations(SQLiteDatabase db, long mailboxId) {
        Folder folder = folder(db, mailboxId);
        String[] args = {Long.toString(mailboxId)};
        Cursor c = db.rawQuery("SELECT " + CONVERSATION_COLUMNS + " FROM Summary WHERE "
                + "mailboxKey=? AND " + NOT_BLOCKED + " ORDER BY timeStamp DESC LIMIT "
                + "IFNULL((SELECT visibleLimit FROM Mailbox WHERE _id=?), 0)",
                new String[] {args[0], args[0]});
        EmailProvider$EmailConversationCursor cursor =
                new EmailProvider$EmailConversationCursor(getContext(), c, folder, mailboxId);
        int size = 0;
        for (c.moveToPosition(-1); c.moveToNext(); ) {
            size += c.getInt(c.getColumnIndex("chatSize"));
        }
        c.moveToPosition(-1);
        cursor.extras.putInt("cursor_conversation_size", size);
        cursor.setNotificationUri(getContext().getContentResolver(), UI_NOTIFIER_URI);
        return cursor;
    }

    private static Folder folder(SQLiteDatabase db, long mailboxId) {
        Cursor c = db.rawQuery("SELECT " + FOLDER_COLUMNS + " FROM Mailbox WHERE _id=?",
                new String[] {Long.toString(mailboxId)});
        try {
            return c.moveToFirst() ? new Folder(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Messages in MESSAGE_PROJECTION, each with its attachments as JSON.
     */
    private static Cursor messages(SQLiteDatabase db, String where, String[] args, int limit) {
        Cursor c = db.rawQuery("SELECT " + MESSAGE_COLUMNS + " FROM Message m LEFT JOIN Body b "
                + "ON b.messageKey=m._id WHERE " + where + " ORDER BY timeStamp"
                + (limit > 0 ? " LIMIT " + limit : ""), args);
        MatrixCursor result = new MatrixCursor(UIProvider.MESSAGE_PROJECTION, c.getCount());
        try {
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                            : c.getString(i);
                }
                row[26] = attachmentsJson(db, c.getLong(0));
                result.addRow(row);
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static String attachmentsJson(SQLiteDatabase db, long messageId) {
        Cursor c = db.rawQuery("SELECT " + ATTACHMENT_COLUMNS + " FROM Attachment "
                + "WHERE messageKey=? ORDER BY _id", new String[] {Long.toString(messageId)});
        try {
            List<Attachment> attachments = new ArrayList<Attachment>();
            while (c.moveToNext()) {
                attachments.add(new Attachment(c));
            }
            return Attachment.toJson(attachments);
        } finally {
            c.close();
        }
    }

    private com.android.email.service.SyncFailureHistory syncFailureHistory;

    /**
     * A refresh of the folder: the time of the user's request is recorded, and a mailbox of an
     * IMAP account that is not held back by its failures is synced with its server; one of an
     * Exchange account uploads its deletions and downloads its partly loaded bodies.
     */
    private synchronized void refresh(SQLiteDatabase db, String[] mailboxId) {
        db.execSQL("UPDATE Mailbox SET syncTime=? WHERE _id=?",
                new Object[] {System.currentTimeMillis(), mailboxId[0]});
        Runnable sync = folderSync(Long.parseLong(mailboxId[0]));
        if (sync != null) {
            db.execSQL("UPDATE Mailbox SET syncStatus=? WHERE _id=?",
                    new Object[] {UIProvider$SyncStatus.USER_REFRESH, mailboxId[0]});
            new Thread(sync, sync instanceof EmailProvider$EasSync ? "EasSync" : "FolderSync").start();
        }
        getContext().getContentResolver().notifyChange(UI_NOTIFIER_URI, null);
    }

    /**
     * The sync of the mailbox with its server that a refresh runs, or null: an IMAP mailbox held
     * back by its failures, and one of any other protocol, has none.
     */
    private synchronized Runnable folderSync(long mailboxId) {
        Mailbox mailbox = Mailbox.restoreMailboxWithId(getContext(), mailboxId);
        Account account = mailbox == null ? null
                : Account.restoreAccountWithId(getContext(), mailbox.mAccountKey);
        HostAuth recv = account == null ? null : account.getOrCreateHostAuthRecv(getContext());
        if (syncFailureHistory == null) {
            syncFailureHistory = new com.android.email.service.SyncFailureHistory(getContext());
        }
        if (recv != null && recv.protocol != null && recv.protocol.startsWith("imap")
                && !syncFailureHistory.shouldBackOff(mailbox.mId)) {
            return new EmailProvider$FolderSync(this, recv, mailbox, syncFailureHistory);
        } else if (recv != null && "eas".equals(recv.protocol)) {
            return new EmailProvider$EasSync(this, account, mailbox);
        }
        return null;
    }

    /** The mailbox's sync is over with the result (0, 1: no connection, 2: login refused). */
    void syncDone(long mailboxId, int result) {
        ContentValues status = new ContentValues();
        status.put("syncStatus", 0);
        status.put("lastSyncResult", result);
        update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), status, null, null);
    }

    /**
     * Conversations of an account, or of all accounts, whose subject, senders or recipients hold
     * the query. selection_keyword 1 looks at subjects only, 2 at recipients and 3 at senders,
     * the scopes HighlightBuilder marks.
     * A server search also asks each IMAP account's server; its hits follow the local ones, and
     * the cursor says it is complete once every server answered.
     */
    private Cursor search(SQLiteDatabase db, Uri uri, boolean server) {
        String accountId = uri.getQueryParameter("selection_account_id");
        String keyword = uri.getQueryParameter("selection_keyword");
        String query = uri.getQueryParameter("query");
        String like = "%" + query + "%";
        String[] columns = {"subject", "IFNULL(toList, '') || IFNULL(ccList, '')", "mergeAddress"};
        int field = keyword == null ? 0 : Integer.parseInt(keyword);
        StringBuilder where = new StringBuilder("(");
        List<String> args = new ArrayList<String>();
        for (int i = 0; i < columns.length; i++) {
            if (field == 0 || field == i + 1) {
                where.append(args.isEmpty() ? "" : " OR ").append(columns[i]).append(" LIKE ?");
                args.add(like);
            }
        }
        where.append(") AND ").append(NOT_BLOCKED).append(" AND mailboxKey NOT IN (SELECT _id FROM ")
                .append("Mailbox WHERE type=").append(Mailbox.TYPE_SEARCH).append(")");
        String inAccount = accountId == null ? "" : " AND accountKey=?";
        if (accountId != null) {
            args.add(accountId);
        }
        Cursor local = db.rawQuery("SELECT " + CONVERSATION_COLUMNS + " FROM Summary WHERE "
                + where + inAccount + " ORDER BY timeStamp DESC", args.toArray(new String[0]));
        Cursor remote = null;
        boolean finished = true;
        if (server) {
            for (long account : accounts(db, accountId)) {
                finished &= !serverSearch(account, query, field).token.pending;
            }
            remote = db.rawQuery("SELECT " + CONVERSATION_COLUMNS.replace("0 AS server_search",
                    "1 AS server_search") + " FROM Summary WHERE mailboxKey IN (SELECT _id FROM "
                    + "Mailbox WHERE type=" + Mailbox.TYPE_SEARCH + ")" + inAccount
                    + " ORDER BY accountKey, timeStamp DESC",
                    accountId == null ? null : new String[] {accountId});
        }
        EmailProvider$SearchConversationCursor cursor = new EmailProvider$SearchConversationCursor(
                getContext(), local, remote, null, -1, finished, db, false);
        cursor.extras.putBoolean("tag-search-all-folder", server);
        cursor.setNotificationUri(getContext().getContentResolver(), UI_NOTIFIER_URI);
        return cursor;
    }

    private static List<Long> accounts(SQLiteDatabase db, String accountId) {
        List<Long> ids = new ArrayList<Long>();
        Cursor c = accountId == null ? db.rawQuery("SELECT _id FROM Account", null)
                : db.rawQuery("SELECT _id FROM Account WHERE _id=?", new String[] {accountId});
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /** The latest server search of each account, by account id, with its key. */
    private final java.util.Map<Long, Object[]> serverSearches =
            new java.util.HashMap<Long, Object[]>();

    /**
     * The account's server search for the query, started when it is new: the account's search
     * mailbox is emptied and its server is asked in the background. An account without an IMAP
     * server has nothing to search and is done at once.
     */
    private synchronized EmailProvider$ServerSearch serverSearch(long accountId, String query,
            int field) {
        String key = query + "\n" + field;
        Object[] latest = serverSearches.get(accountId);
        if (latest != null && latest[0].equals(key)) {
            return (EmailProvider$ServerSearch) latest[1];
        }
        long mailboxId = mailboxOfType(accountId, Mailbox.TYPE_SEARCH);
        delete(EmailContent$Message.MESSAGES_URI, "mailboxKey=?",
                new String[] {Long.toString(mailboxId)});
        Account account = Account.restoreAccountWithId(getContext(), accountId);
        HostAuth recv = account.getOrCreateHostAuthRecv(getContext());
        Mailbox inbox = Mailbox.restoreMailboxOfType(getContext(), accountId, Mailbox.TYPE_INBOX);
        EmailProvider$ServerSearch search = new EmailProvider$ServerSearch(this, recv, accountId,
                inbox == null ? -1 : inbox.mId, mailboxId, query, field);
        serverSearches.put(accountId, new Object[] {key, search});
        if (recv.protocol != null && recv.protocol.startsWith("imap")) {
            new Thread(search.token::await, "ServerSearch").start();
        } else {
            search.token.finish();
        }
        return search;
    }

    /**
     * Whether the mailbox has the server's message with this id.
     */
    boolean hasMessage(long mailboxId, String serverId) {
        return DatabaseUtils.longForQuery(getDatabase(), "SELECT COUNT(*) FROM Message WHERE "
                + "mailboxKey=? AND syncServerId=?",
                new String[] {Long.toString(mailboxId), serverId}) > 0;
    }

    /** Message columns that the screens change under their ui names. */
    private static final String[][] UI_MESSAGE_COLUMNS = {{"read", "flagRead"},
            {"seen", "flagSeen"}, {"starred", "flagFavorite"}, {"flagVIP", "flagVIP"},
            {"BLOCKED", "flagBlocked"}, {"conversationFlags", "flags"},
            {"alwaysShowImages", "alwaysShowImages"}, {"mailboxKey", "mailboxKey"}};

    private static ContentValues messageValues(ContentValues ui) {
        ContentValues values = new ContentValues();
        for (String[] column : UI_MESSAGE_COLUMNS) {
            if (ui.containsKey(column[0])) {
                values.put(column[1], ui.getAsInteger(column[0]));
            }
        }
        return values;
    }

    private int uiUpdate(int match, Uri uri, ContentValues values) {
        String id = uri.getLastPathSegment();
        switch (match) {
            case UI_CONVERSATION:
                return update(EmailContent$Message.MESSAGES_URI, messageValues(values),
                        CONVERSATION_WHERE, conversationArgs(id));
            case UI_MESSAGE:
                return update(EmailContent$Message.MESSAGES_URI, messageValues(values), "_id=?",
                        new String[] {id});
            case UI_EXPUNGE:
                // Discards a draft.
                return delete(ContentUris.withAppendedId(EmailContent$Message.SYNCED_CONTENT_URI,
                        values.getAsLong("_id")), null, null);
            case UI_ATTACHMENT:
                return downloadAttachment(Long.parseLong(id), values);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * A command for an attachment: download (2) or download again (4), with its destination and
     * flags, or a cancel (7). Content already on the device makes a download saved at once;
     * otherwise the part is fetched from the server in the background.
     */
    private int downloadAttachment(long id, ContentValues command) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        Integer state = command.getAsInteger("state");
        boolean fetch = false;
        if (state != null) {
            boolean present = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM Attachment "
                    + "WHERE _id=? AND contentUri IS NOT NULL", new String[] {Long.toString(id)}) > 0;
            fetch = state == Attachment.STATE_REDOWNLOADING
                    || state == Attachment.STATE_DOWNLOADING && !present;
            values.put("uiState", state == Attachment.STATE_DOWNLOADING && present
                    ? Attachment.STATE_SAVED : state);
            if (fetch) {
                values.put("uiDownloadedSize", 0);
            }
        }
        if (command.containsKey("destination")) {
            values.put("uiDestination", command.getAsInteger("destination"));
        }
        if (command.containsKey("flags")) {
            values.put("flags", command.getAsInteger("flags"));
        }
        if (values.size() == 0) {
            return 0;
        }
        int count = updateAttachment(id, values, null);
        if (fetch) {
            attachmentFetches.execute(new EmailProvider$AttachmentFetch(this, id));
        } else {
            EmailProvider$AttachmentFetch.saveToGallery(this, id);
        }
        return count;
    }

    /** Downloads run one at a time, in the order asked. */
    private final java.util.concurrent.Executor attachmentFetches =
            java.util.concurrent.Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "AttachmentFetch");
                thread.setDaemon(true);
                return thread;
            });

    /** Updates the attachment's row, if it matches the condition, and tells the screens. */
    int updateAttachment(long id, ContentValues values, String condition) {
        int count = getDatabase().update("Attachment", values,
                "_id=?" + (condition == null ? "" : " AND " + condition),
                new String[] {Long.toString(id)});
        if (count > 0) {
            notifyChange(ATTACHMENT, false);
            getContext().getContentResolver().notifyChange(MESSAGE_NOTIFIER_URI, null);
        }
        return count;
    }

    /** The content of a downloaded attachment, at its row's uri. */
    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode)
            throws java.io.FileNotFoundException {
        if (match(uri) != ATTACHMENT + ID) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        return android.os.ParcelFileDescriptor.open(EmailProvider$AttachmentFetch.file(getContext(),
                ContentUris.parseId(uri)), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private int uiDelete(int match, Uri uri) {
        String id = uri.getLastPathSegment();
        switch (match) {
            case UI_ACCOUNT:
                return deleteAccount(Long.parseLong(id));
            case UI_CONVERSATION:
                return trash(CONVERSATION_WHERE, conversationArgs(id));
            case UI_MESSAGE:
                return trash("_id=?", new String[] {id});
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * Moves the messages to their account's Trash; those already in the Trash, or of an account
     * without one, are deleted.
     */
    private int trash(String where, String[] args) {
        SQLiteDatabase db = getDatabase();
        Cursor c = db.rawQuery("SELECT _id, (SELECT type FROM Mailbox WHERE Mailbox._id=mailboxKey), "
                + "(SELECT t._id FROM Mailbox t WHERE t.accountKey=Message.accountKey AND t.type="
                + Mailbox.TYPE_TRASH + ") FROM Message WHERE " + where, args);
        int count = 0;
        try {
            while (c.moveToNext()) {
                Uri message = ContentUris.withAppendedId(EmailContent$Message.SYNCED_CONTENT_URI,
                        c.getLong(0));
                if (c.getInt(1) == Mailbox.TYPE_TRASH || c.isNull(2)) {
                    count += delete(message, null, null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("mailboxKey", c.getLong(2));
                    count += update(message, values, null, null);
                }
            }
        } finally {
            c.close();
        }
        return count;
    }

    private int deleteAccount(long accountId) {
        SQLiteDatabase db = getDatabase();
        String[] id = {Long.toString(accountId)};
        int count;
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM HostAuth WHERE _id IN (SELECT hostAuthKeyRecv FROM Account "
                    + "WHERE _id=?) OR _id IN (SELECT hostAuthKeySend FROM Account WHERE _id=?)",
                    new String[] {id[0], id[0]});
            db.execSQL("DELETE FROM Policy WHERE _id IN (SELECT policyKey FROM Account "
                    + "WHERE _id=?)", id);
            db.execSQL("DELETE FROM Body WHERE messageKey IN (SELECT _id FROM Message "
                    + "WHERE accountKey=?)", id);
            db.execSQL("DELETE FROM Attachment WHERE messageKey IN (SELECT _id FROM Message "
                    + "WHERE accountKey=?)", id);
            for (String table : new String[] {"Message", "Message_Deletes", "Summary", "Mailbox",
                    "QuickResponse"}) {
                db.delete(table, "accountKey=?", id);
            }
            count = db.delete("Account", "_id=?", id);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(ACCOUNT, true);
        notifyChange(MESSAGE, true);
        return count;
    }

    /**
     * "send_message" puts a message in the account's Outbox and sends it (EmailProvider$Outbox);
     * "save_message" writes it
     * as a draft. The extras hold MessageModification's values and, for a message written
     * before, its "_id"; "extra_resend_mail" sends that message again as it is. The result holds
     * the message's "_id" and "messageUri". "load_body" fetches the body of the message whose id
     * is the argument from its server. "sync_mailbox" runs a refresh's sync of the mailbox whose id
     * is the argument on the caller's thread (the background check, EmailSyncAdapterService) and
     * answers its "result" (0, 1 when the server could not be reached, 2 when it refused the
     * login).
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("load_body".equals(method)) {
            EmailProvider$BodyFetch.load(this, Long.parseLong(arg));
            return null;
        }
        if ("sync_mailbox".equals(method)) {
            Runnable sync = folderSync(Long.parseLong(arg));
            if (sync != null) {
                sync.run();
            }
            Bundle result = new Bundle();
            result.putLong("result", DatabaseUtils.longForQuery(getDatabase(),
                    "SELECT lastSyncResult FROM Mailbox WHERE _id=?", new String[] {arg}));
            return result;
        }
        boolean send = "send_message".equals(method);
        if (!send && !"save_message".equals(method)) {
            return null;
        }
        long accountId = Long.parseLong(Uri.parse(arg).getLastPathSegment());
        long mailboxId = mailboxOfType(accountId, send ? Mailbox.TYPE_OUTBOX : Mailbox.TYPE_DRAFTS);
        long id = extras.getLong("_id", -1);
        ContentValues message = new ContentValues();
        message.put("mailboxKey", mailboxId);
        if (!extras.getBoolean("extra_resend_mail")) {
            putMessage(accountId, extras, message);
        }
        if (id > 0) {
            update(ContentUris.withAppendedId(EmailContent$Message.CONTENT_URI, id), message, null,
                    null);
        } else {
            id = ContentUris.parseId(insert(EmailContent$Message.CONTENT_URI, message));
        }
        if (!extras.getBoolean("extra_resend_mail")) {
            putBodyAndAttachments(id, extras);
        }
        if (send) {
            new Thread(new EmailProvider$Outbox(this, accountId, id), "Outbox").start();
        }
        Bundle result = new Bundle();
        result.putLong("_id", id);
        result.putString("messageUri", uiUriString("uimessage", id));
        return result;
    }

    /**
     * The account's mailbox of the type, made when the account has none yet.
     */
    long mailboxOfType(long accountId, int type) {
        Mailbox mailbox = Mailbox.restoreMailboxOfType(getContext(), accountId, type);
        if (mailbox == null) {
            mailbox = new Mailbox();
            mailbox.mAccountKey = accountId;
            mailbox.mType = type;
            mailbox.mDisplayName = type == Mailbox.TYPE_OUTBOX ? "Outbox"
                    : type == Mailbox.TYPE_DRAFTS ? "Drafts"
                    : type == Mailbox.TYPE_SENT ? "Sent" : "Search";
            mailbox.save(getContext());
        }
        return mailbox.mId;
    }

    private static void putMessage(long accountId, Bundle extras, ContentValues message) {
        String body = extras.getString(MessageModification.BODY_HTML, "");
        message.put("accountKey", accountId);
        message.put("subject", extras.getString(MessageModification.SUBJECT));
        message.put("fromList", rfc822(extras.getString(MessageModification.CUSTOM_FROM)));
        message.put("toList", extras.getString(MessageModification.TO));
        message.put("ccList", extras.getString(MessageModification.CC));
        message.put("bccList", extras.getString(MessageModification.BCC));
        message.put("timeStamp", System.currentTimeMillis());
        message.put("snippet", Html.fromHtml(body).toString().trim());
        message.put("flagRead", 1);
        message.put("flagLoaded", EmailContent$Message.FLAG_LOADED_COMPLETE);
        message.put("flagAttachment", extras.getString(MessageModification.ATTACHMENTS) != null);
        message.put("refMessageId", extras.getString(MessageModification.REF_MESSAGE_ID));
        message.put("draftType", extras.getInt(MessageModification.DRAFT_TYPE));
        message.put("appendRefMessageContent",
                extras.getInt(MessageModification.APPEND_REF_MESSAGE_CONTENT));
        message.put("quotedTextStartPos", extras.getInt(MessageModification.QUOTE_START_POS));
    }

    /**
     * A sender written as "&lt;address&gt;" followed by \u0002 and the name, as the compose
     * screen writes it, in the usual "Name &lt;address&gt;" form.
     */
    private static String rfc822(String from) {
        if (from == null || from.indexOf('\u0002') < 0) {
            return from;
        }
        int separator = from.indexOf('\u0002');
        return new android.text.util.Rfc822Token(from.substring(separator + 1),
                from.substring(0, separator).replace("<", "").replace(">", ""), null).toString();
    }

    private void putBodyAndAttachments(long messageId, Bundle extras) {
        SQLiteDatabase db = getDatabase();
        String[] id = {Long.toString(messageId)};
        db.delete("Body", "messageKey=?", id);
        ContentValues body = new ContentValues();
        body.put("messageKey", messageId);
        body.put("htmlContent", extras.getString(MessageModification.BODY_HTML));
        db.insert("Body", null, body);
        db.delete("Attachment", "messageKey=?", id);
        for (Attachment attachment : Attachment.fromJSONArray(
                extras.getString(MessageModification.ATTACHMENTS))) {
            ContentValues values = new ContentValues();
            values.put("messageKey", messageId);
            values.put("fileName", attachment.name);
            values.put("mimeType", attachment.getContentType());
            values.put("size", attachment.size);
            values.put("contentUri", attachment.contentUri == null ? null
                    : attachment.contentUri.toString());
            values.put("uiState", Attachment.STATE_SAVED);
            values.put("flags", attachment.flags);
            db.insert("Attachment", null, values);
        }
        getContext().getContentResolver().notifyChange(MESSAGE_NOTIFIER_URI, null);
    }
}
