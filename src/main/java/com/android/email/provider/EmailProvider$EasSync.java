package com.android.email.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.eas.EasDeleteItems;
import com.android.exchange.service.FetchBodyControler;
import com.android.exchange.service.FetchOperations;

import java.util.Collections;

/**
 * A refresh of a mailbox of an Exchange account: the messages the user deleted are deleted on
 * the server, then the bodies of the mailbox's partly loaded messages are queued for download.
 * The mailbox shows a sync in progress until the deletions are done, then the result (0, or 1
 * when the server could not be reached). fetchPartlyLoaded asks for the bodies of messages that
 * a screen opens.
 */
class EmailProvider$EasSync implements Runnable {
    private final EmailProvider provider;
    private final Account account;
    private final Mailbox mailbox;

    EmailProvider$EasSync(EmailProvider provider, Account account, Mailbox mailbox) {
        this.provider = provider;
        this.account = account;
        this.mailbox = mailbox;
    }

    @Override
    public void run() {
        int result = 0;
        try {
            if (new EasDeleteItems(provider.getContext(), account).processDeletions() < 0) {
                result = EmailProvider$FolderSync.RESULT_CONNECTION_ERROR;
            }
        } finally {
            ContentValues status = new ContentValues();
            status.put("syncStatus", 0);
            status.put("lastSyncResult", result);
            provider.update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.mId), status,
                    null, null);
        }
        FetchBodyControler.getInstance(provider.getContext()).queueFetch(account.id, mailbox.mId,
                FetchOperations.FETCH_TYPE_AUTO);
    }

    /**
     * Asks first (single priority) for the bodies of the messages of Exchange accounts that a
     * screen reads while they are partly loaded; the screen reads them again once they arrive.
     * The selection is over Message as m.
     */
    static void fetchPartlyLoaded(EmailProvider provider, String where, String[] args) {
        Context context = provider.getContext();
        Cursor c = provider.getDatabase().rawQuery("SELECT syncServerId, mailboxKey, accountKey "
                + "FROM Message m WHERE flagLoaded=2 AND syncServerId IS NOT NULL AND (" + where
                + ")", args);
        try {
            while (c.moveToNext()) {
                Account account = Account.restoreAccountWithId(context, c.getLong(2));
                if (account != null && "eas".equals(account.getAccountProtocol(context))) {
                    FetchBodyControler.getInstance(context).enqueue(account,
                            Mailbox.restoreMailboxWithId(context, c.getLong(1)),
                            FetchOperations.FETCH_TYPE_SINGLE,
                            Collections.singletonList(c.getString(0)));
                }
            }
        } finally {
            c.close();
        }
    }
}
