/*
 * Builds the conversation cursor for a search, listing local matches before remote ones. The
 * constructor uses one cursor directly when the other is null, or wraps both in the merging
 * cursor. It then fills the extras with an error code of 0, a status chosen by the finished flag
 * and, on request, a size total. The local cursor is kept so that respond() can report how many
 * results are local.
 */
package com.android.email.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.android.mail.providers.Folder;

class EmailProvider$SearchConversationCursor extends EmailProvider$EmailConversationCursor {
    /**
     * Sums chatSize over the unblocked rows of one mailbox; the single parameter is the mailbox
     * id.
     */
    private String countQuery = "SELECT TOTAL(chatSize)  FROM Summary WHERE (flagBlocked IS NULL OR flagBlocked=0) AND mailboxKey = ?  ORDER BY timeStamp desc,_id desc LIMIT 1500";
    private Cursor firstCursor;
    private SQLiteDatabase database;

    public EmailProvider$SearchConversationCursor(Context context, Cursor localCursor, Cursor remoteCursor, Folder folder, long mailboxId, boolean finished, SQLiteDatabase database, boolean includeSize) {
        super(context,
                localCursor == null ? remoteCursor
                : remoteCursor == null ? localCursor
                : new EmailProvider$SearchConversationCursor$1(new Cursor[]{localCursor, remoteCursor}, remoteCursor),
                folder, mailboxId);
        this.firstCursor = localCursor;
        this.extras.putInt("cursor_error", 0);
        // Must be set before getConversationCount() runs below, because that method queries
        // through this field and binds the mailboxId set by the superclass constructor.
        this.database = database;
        if (includeSize) {
            this.extras.putInt("cursor_conversation_size", getConversationCount());
        }
        if (finished) {
            this.extras.putInt("cursor_status", 8);
        } else {
            this.extras.putInt("cursor_status", 1);
        }
    }

    @Override
    public Bundle respond(Bundle bundle) {
        Bundle respond = super.respond(bundle);
        if (respond == null) {
            respond = new Bundle();
        }
        // Only callers that ask for the local result count get it, taken from the local cursor's
        // row count.
        if (bundle.containsKey("getLocalResultCount")) {
            respond.putInt("getLocalResultCount", this.firstCursor.getCount());
        }
        return respond;
    }

    /**
     * TOTAL() yields a floating value, so getInt truncates it; no row or no cursor leaves 0. The
     * cursor is closed on both the normal and the throwing path.
     */
    private int getConversationCount() {
        int i = 0;
        Cursor rawQuery = this.database.rawQuery(this.countQuery, new String[]{String.valueOf(this.mailboxId)});
        if (rawQuery != null) {
            try {
                if (rawQuery.moveToFirst()) {
                    i = rawQuery.getInt(0);
                }
            } catch (Throwable throwable) {
                if (rawQuery != null) {
                    rawQuery.close();
                }
                throw throwable;
            }
        }
        if (rawQuery != null) {
            rawQuery.close();
        }
        return i;
    }
}
