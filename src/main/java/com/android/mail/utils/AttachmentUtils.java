package com.android.mail.utils;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Attachment texts.
 */
public class AttachmentUtils {
    /** A byte count in the units of the user's locale, such as "1.2 MB". */
    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
