/*
 * Turns an ItemOperations response into stored message bodies. parse reads the whole WBXML
 * document through Parser and checks the top-level status, then walks each Fetch under Response
 * and passes its server id, body type and data to store. store finds the message by account,
 * mailbox and server id and replaces its body. The account and mailbox are fixed at construction
 * and scope every lookup, and parse returns true once any store succeeds.
 */
package com.android.exchange.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Body;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the response to an ItemOperations Fetch of message bodies. Each body fetched with
 * status 1 replaces the Body row of the mailbox's message with that server id, which is then
 * loaded in full (flagLoaded 1).
 */
public class FetchBodyParser extends Parser {
    /**
     * Each tag is (page << 6) | token: 1285 is 20 * 64 + 5, token 5 of page 20, and 1098 is 17 *
     * 64 + 10, token 10 of page 17.
     */
    private static final int ITEM_OPERATIONS = 1285;
    private static final int FETCH = 1286;
    private static final int PROPERTIES = 1291;
    private static final int STATUS = 1293;
    private static final int RESPONSE = 1294;
    private static final int SERVER_ID = 13;
    private static final int BODY = 1098;
    private static final int TYPE = 1094;
    private static final int DATA = 1099;
    /** AirSyncBase body type of HTML; 1 is plain text. */
    private static final String TYPE_HTML = "2";

    private final Context mContext;
    private final Mailbox mMailbox;
    private final Account mAccount;

    public FetchBodyParser(Context context, InputStream in, Mailbox mailbox, Account account) {
        super(in);
        mContext = context;
        mMailbox = mailbox;
        mAccount = account;
    }

    /** Whether a body was stored. */
    public boolean parse() throws IOException {
        Element root = readDocument();
        // A missing or non-numeric top-level status reads as -1, so the whole response is
        // rejected, not only its items.
        if (root.tag != ITEM_OPERATIONS || status(root.text(STATUS)) != 1
                || root.child(RESPONSE) == null) {
            return false;
        }
        boolean stored = false;
        for (Element fetch : root.child(RESPONSE).children) {
            Element properties = fetch.child(PROPERTIES);
            Element body = properties == null ? null : properties.child(BODY);
            // Children of Response that are not Fetch, whose status is not 1, or that have no Body
            // under Properties are skipped silently.
            if (fetch.tag == FETCH && status(fetch.text(STATUS)) == 1 && body != null) {
                // The compound |= still evaluates store for every item and keeps the result true
                // once any item was stored.
                stored |= store(fetch.text(SERVER_ID), body.text(TYPE), body.text(DATA));
            }
        }
        return stored;
    }

    private boolean store(String serverId, String type, String data) {
        long messageId;
        Cursor c = mContext.getContentResolver().query(EmailContent$Message.CONTENT_URI,
                new String[] {"_id"}, "accountKey=? AND mailboxKey=? AND syncServerId=?",
                new String[] {Long.toString(mAccount.id), Long.toString(mMailbox.mId), serverId},
                null);
        try {
            // A null cursor or no matching message stores nothing and reports false for this item.
            if (c == null || !c.moveToFirst()) {
                return false;
            }
            messageId = c.getLong(0);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        ContentValues body = new ContentValues();
        // Only type "2" goes to htmlContent; any other type, including a missing one (null), is
        // stored as textContent.
        body.put(TYPE_HTML.equals(type) ? "htmlContent" : "textContent", data);
        EmailContent$Body.replace(mContext, messageId, body);
        return true;
    }
}
