package com.android.mail.browse;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Sends commands (download, cancel, ...) to an attachment's uri off the UI thread.
 */
public class AttachmentCommandHandler extends AsyncQueryHandler {
    public AttachmentCommandHandler(Context context) {
        super(context.getContentResolver());
    }

    /** Writes the command's values to the attachment's uri. */
    public void sendCommand(Uri uri, ContentValues values) {
        startUpdate(0, null, uri, values, null, null);
    }
}
