package com.android.mail.browse;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.android.mail.providers.UIProvider;

/**
 * Loads the attachment rows of a message from its attachment list uri, and again when they
 * change.
 */
public class AttachmentLoader extends CursorLoader {
    public AttachmentLoader(Context context, Uri attachmentListUri) {
        super(context, attachmentListUri, UIProvider.ATTACHMENT_PROJECTION, null, null, null);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        return cursor == null ? null : new AttachmentLoader$AttachmentCursor(cursor);
    }
}
