package com.android.emailcommon.utility;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where attachments are kept, and copying them.
 */
public class AttachmentUtilities {
    /** The directory of the attachments that have been downloaded. */
    public static File getAttachmentDirectory(Context context) {
        return new File(context.getFilesDir(), "attachments");
    }

    /** Copies the rest of in to out and returns the bytes copied; neither stream is closed. */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        return IOUtils.copyLarge(in, out);
    }
}
