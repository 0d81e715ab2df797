package com.android.mail.browse;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.android.mail.providers.Attachment;

import java.util.HashMap;
import java.util.Map;

/**
 * Attachment rows, with the attachments already built from them kept by their key.
 */
public class AttachmentLoader$AttachmentCursor extends CursorWrapper {
    public final Map<String, Attachment> cache = new HashMap<String, Attachment>();

    public AttachmentLoader$AttachmentCursor(Cursor cursor) {
        super(cursor);
    }
}
