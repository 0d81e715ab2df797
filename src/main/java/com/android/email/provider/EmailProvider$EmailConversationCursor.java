/*
 * Wraps a folder's message cursor. It fills the extras once at construction from the folder's sync
 * status, last sync result and total count. It answers the list's request for the folder list.
 * When the cursor has loaded, it marks the folder's unseen messages as seen.
 */
package com.android.email.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

import com.android.mail.browse.ConversationCursorOperationListener;
import com.android.mail.providers.Folder;
import com.android.mail.providers.FolderList;
import com.android.mail.providers.UIProvider$CursorStatus;
import com.android.mail.providers.UIProvider$SyncStatus;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A folder's conversations, with the status, error and counts that the list reads from the
 * cursor's extras. Each row's folders are the cursor's folder.
 */
class EmailProvider$EmailConversationCursor extends CursorWrapper
        implements ConversationCursorOperationListener {
    final Bundle extras = new Bundle();
    final long mailboxId;
    private final Context context;
    private final FolderList folders;

    EmailProvider$EmailConversationCursor(Context context, Cursor cursor, Folder folder,
            long mailboxId) {
        super(cursor);
        this.context = context;
        this.mailboxId = mailboxId;
        // With no folder the folder list is empty and the extras stay empty.
        folders = new FolderList(folder == null ? new ArrayList<Folder>()
                : Collections.singletonList(folder));
        if (folder != null) {
            // LOADING while the folder reports a sync in progress, otherwise LOADED; the value is
            // fixed at construction and not updated later.
            extras.putInt("cursor_status", UIProvider$SyncStatus.isSyncInProgress(folder.syncStatus)
                    ? UIProvider$CursorStatus.LOADING : UIProvider$CursorStatus.LOADED);
            extras.putInt("cursor_error", folder.lastSyncResult);
            extras.putInt("cursor_total_count", folder.totalCount);
        }
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Hands over the rows' folders when asked for "rawFolders".
     */
    @Override
    public Bundle respond(Bundle params) {
        Bundle response = new Bundle();
        // Without a true "rawFolders" flag the response is an empty bundle.
        if (params.getBoolean("rawFolders")) {
            response.putParcelable("rawFolders", folders);
        }
        return response;
    }

    /**
     * The list has been shown: its messages are no longer new.
     */
    @Override
    public void onCursorLoaded() {
        android.content.ContentValues seen = new android.content.ContentValues();
        // This marks every unseen message of the mailbox, not only the rows in this cursor, and
        // leaves flagRead unchanged.
        seen.put("flagSeen", 1);
        context.getContentResolver().update(
                com.android.emailcommon.provider.EmailContent$Message.MESSAGES_URI, seen,
                "mailboxKey=? AND flagSeen=0", new String[] {Long.toString(mailboxId)});
    }
}
