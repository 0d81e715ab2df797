/*
 * Creates the attachment directory if needed and copies the content behind the attachment's
 * current uri into a new temporary file there. Only after the copy does it point the attachment at
 * that file. Any I/O or runtime failure is logged, and the attachment keeps its old uri.
 */
package com.android.mail.compose;

import android.content.Context;
import android.net.Uri;

import com.android.emailcommon.utility.AttachmentUtilities;
import com.android.mail.providers.Attachment;
import com.android.mail.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a forwarded attachment whose content lies outside the attachment directory into it, so
 * that the draft keeps its content when the original goes away.
 */
class AttachmentsView$4 implements Runnable {
    private final Context context;
    private final Attachment attachment;

    AttachmentsView$4(Context context, Attachment attachment) {
        this.context = context;
        this.attachment = attachment;
    }

    @Override
    public void run() {
        File directory = AttachmentUtilities.getAttachmentDirectory(context);
        try {
            directory.mkdirs();
            // The suffix keeps the attachment's name at the end, e.g. "forward" plus random digits
            // plus "_photo.jpg", so its extension survives.
            File file = File.createTempFile("forward", "_" + attachment.name, directory);
            try (InputStream in = context.getContentResolver().openInputStream(attachment.contentUri);
                    OutputStream out = new FileOutputStream(file)) {
                AttachmentUtilities.copyStream(in, out);
            }
            // This is only reached once both streams are closed without error, so the uri never
            // names a partly written file.
            attachment.contentUri = Uri.fromFile(file);
        } catch (IOException | RuntimeException e) {
            LogUtils.logThrowable(AttachmentsView.LOG_TAG, e, "Couldn't copy the forwarded attachment");
        }
    }
}
