/*
 * Pushes an account's locally deleted messages to the Exchange server, one Sync request per
 * message. processDeletions loads the candidates and sets the mailbox and messageServerId fields
 * before each performOperation call, because buildRequestEntity and parseResponse read those
 * fields. parseResponse copies a new sync key from the server into the mailbox object, and into
 * the database when the response names the same mailbox. A local row is removed from the
 * deleted-messages table when the server returns status 1, or at once when its mailbox has no sync
 * key or the item has no server id.
 */
package com.android.exchange.eas;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Body;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.DeleteItemsParser;
import com.android.exchange.adapter.Serializer;
import com.android.mail.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

/**
 * Delete item command.
 */
public class EasDeleteItems extends EasOperation {

    /**
     * Mailbox of the item being sent, reloaded from the database for each item; parseResponse may
     * change its sync key in place.
     */
    private Mailbox mailbox;
    private List deleteItems;
    /**
     * Server id of the message being sent, read by buildRequestEntity and by the warning in
     * parseResponse.
     */
    private String messageServerId;
    private static Uri CONTENT_URI = EmailContent$Message.DELETED_CONTENT_URI;

    public EasDeleteItems(Context context, Account account) {
        super(context, account);
    }

    /**
     * Sends a delete request for each deleted message of the account.
     *
     * @return the status of the last delete request sent, or 0 if none was sent.
     */
    public final int processDeletions() {
        // An empty list returns 0 without contacting the server.
        deleteItems = loadDeleteItems(mContext, mAccountId);
        int status = 0;
        if (deleteItems.size() == 0) {
            return status;
        }
        // Items are sent one at a time, so only the last request's status is returned; e.g.
        // statuses 1 then 3 return 3, and if the last item is skipped the previous status stands.
        for (Object obj : deleteItems) {
            DeleteItem item = (DeleteItem) obj;
            mailbox = Mailbox.restoreMailboxWithId(mContext, item.mailboxKey);
            // Without a sync key no request can be built, so the row is dropped locally;
            // loadDeleteItems already filters out empty server ids, so that half is a second
            // guard.
            if (TextUtils.isEmpty(mailbox.mSyncKey)
                    || TextUtils.isEmpty(item.serverId)) {
                // delete invalid items.
                LogUtils.warn("Exchange",
                        "Invalid delete item Name:%s; SyncKey:%s; Message.ServerId:%s", mailbox.mDisplayName,
                        mailbox.mSyncKey, item.serverId);
                deleteMessage(mContext, item.messageId);
                continue;
            }
            messageServerId = item.serverId;
            // Builds the request from the mailbox and messageServerId set above and returns
            // parseResponse's result.
            status = performOperation();
            LogUtils.info("Exchange", "Sync delete MailboxServerId:%s; MessageServerId:%s; Status:%s;",
                    mailbox.mServerId, messageServerId, status);
            // remove the local record once the server reports status 1
            if (status == 1) {
                deleteMessage(mContext, item.messageId);
            }
        }
        return status;
    }

    /**
     * Removes only the row in the deleted-messages table, matched by its local id.
     */
    private static void deleteMessage(Context context, long messageId) {
        context.getContentResolver().delete(CONTENT_URI,
                "_id = ?", new String[]{String.valueOf(messageId)});
    }

    /**
     * Loads the deleted messages of the account that have a server id and no stored body.
     */
    private List loadDeleteItems(Context context, long accountId){
        // Only this account's rows are read; projection columns 0, 11 and 9 are taken as message
        // id, server id and mailbox key.
        String select = "accountKey=" + accountId;
        List deletes = new ArrayList<DeleteItem>();
        Cursor deleteItems = context.getContentResolver().query(
                EmailContent$Message.DELETED_CONTENT_URI, EmailContent$Message.CONTENT_PROJECTION,
                select, null, null);
        try {
            while (deleteItems.moveToNext()) {
                DeleteItem item = new DeleteItem(deleteItems.getLong(0),
                        deleteItems.getString(11), deleteItems.getLong(9));
                // Each row that has a server id costs one extra body query.
                if (!TextUtils.isEmpty(item.serverId) // do not delete items if without serverId
                        // skip messages whose body is still stored
                        && !hasBody(mContext.getContentResolver(), item.messageId)) {
                    deletes.add(item);
                }
            }
        } finally {
            deleteItems.close();
        }
        return deletes;
    }

    /**
     * True when at least one body row references the message, since moveToFirst returns false on
     * an empty cursor.
     */
    private static boolean hasBody(ContentResolver resolver, long messageId) {
        Cursor body = resolver.query(EmailContent$Body.CONTENT_URI, EmailContent$Body.CONTENT_PROJECTION,
                "sourceMessageKey=?",
                new String[]{Long.toString(messageId)}, null);
        try {
            return body.moveToFirst();
        } finally {
            body.close();
        }
    }

    @Override
    protected final String getCommand() {
        // Deletion is sent inside a Sync command.
        return "Sync";
    }

    @Override
    protected final HttpEntity buildRequestEntity() {
        // Nests one collection holding the mailbox's sync key and server id, then one delete entry
        // for messageServerId; the extra field is added only for protocol 12.0 and above, and each
        // start is closed by its own end before done.
        Serializer s = new Serializer();
        s.start(5)
            .start(28)
            .start(15)
            .data(11, mailbox.mSyncKey)
            .data(18, mailbox.mServerId)
            .data(30, "0");
        if (mConnection.protocolVersion >= 12.0) {
            s.data(19, "0");
        }

        s.start(22)
            .start(9).data(13, messageServerId).end()
        .end().end().end().end().done();
        return makeEntity(s);
    }

    @Override
    protected final int parseResponse(EasResponse response)
            throws IOException {
        int result;
        // An empty response returns 2 without parsing, so processDeletions keeps the local row.
        if (!response.isEmpty()) {
            DeleteItemsParser parser = new DeleteItemsParser(response.getInputStream());
            parser.parse();
            result = parser.status;
            String syncKey = parser.syncKey;
            String serverId = parser.serverId;
            // A key is taken only if it is non-empty and differs; e.g. stored key A with parsed
            // key B becomes B, while an empty parsed key leaves A.
            boolean syncKeyChanged = !TextUtils.isEmpty(syncKey)
                    && !TextUtils.equals(mailbox.mSyncKey, syncKey);
            if (syncKeyChanged) {
                // change in memory
                mailbox.mSyncKey = syncKey;
            }
            // Writing to the database also needs the parsed collection id to match this mailbox;
            // otherwise only the in-memory copy changes.
            if (syncKeyChanged && TextUtils.equals(mailbox.mServerId, serverId)) {
                // change in database.
                ContentValues cv = new ContentValues(1);
                cv.put("syncKey", syncKey);
                mailbox.update(mContext, cv);
            }
            // Negative statuses are only logged here; processDeletions deletes locally only on 1.
            if (result < 0) {
                LogUtils.warn("Exchange",
                        "Delete item handle response status is error, mailboxServerId:%s; "
                                + "messageServerId:%s; code:%s;",
                        mailbox.mServerId, messageServerId, result);
            }
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * One deleted-message row: local id, server id and owning mailbox id.
     */
    private static class DeleteItem {
        final long messageId;
        final String serverId;
        final long mailboxKey;

        private DeleteItem(long messageId, String serverId, long mailboxKey) {
            this.messageId = messageId;
            this.serverId = serverId;
            this.mailboxKey = mailboxKey;
        }
    }
}
