/*
 * Merges the local and remote search cursors into one, and forwards a notification URI set on the
 * merged cursor to the remote cursor passed in separately.
 */
package com.android.email.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;

final class EmailProvider$SearchConversationCursor$1 extends MergeCursor {
    private Cursor secondaryCursor;

    EmailProvider$SearchConversationCursor$1(Cursor[] cursors, Cursor cursor) {
        super(cursors);
        this.secondaryCursor = cursor;
    }

    @Override
    public final void setNotificationUri(ContentResolver contentResolver, Uri uri) {
        super.setNotificationUri(contentResolver, uri);
        this.secondaryCursor.setNotificationUri(contentResolver, uri);
    }
}
