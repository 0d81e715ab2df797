package com.android.email.service;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.TimeoutSyncAdapter;

/**
 * Checks the mail of a system account: each mailbox of its mail account whose sync is on (the
 * inbox's is by default; MailboxSettings turns a folder's on or off) is synced as a refresh syncs
 * it, through the provider's "sync_mailbox" call. Each sync that fails counts as an I/O error.
 */
public class EmailSyncAdapterService$SyncAdapter extends TimeoutSyncAdapter {
    public EmailSyncAdapterService$SyncAdapter(Context context) {
        super(context, true);
    }

    @Override
    public void performSync(android.accounts.Account account, Bundle extras,
            ContentProviderClient provider, SyncResult syncResult) {
        Cursor c = null;
        try {
            c = provider.query(Mailbox.CONTENT_URI, new String[] {"_id"}, "syncInterval<>0 AND "
                    + "accountKey IN (SELECT _id FROM Account WHERE emailAddress=?)",
                    new String[] {account.name}, null);
            while (c.moveToNext()) {
                if (provider.call("sync_mailbox", c.getString(0), null).getLong("result") != 0) {
                    syncResult.stats.numIoExceptions++;
                }
            }
        } catch (RemoteException e) {
            syncResult.stats.numIoExceptions++;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
