package com.android.mail.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.android.mail.providers.Attachment;

/**
 * Attachment texts.
 */
public class AttachmentUtils {
    /** A byte count in the units of the user's locale, such as "1.2 MB". */
    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * The kind of file, as its extension in capitals ("TXT"), else the subtype of its MIME type
     * ("PNG"), or null when neither is known.
     */
    public static String getDisplayType(Context context, Attachment attachment) {
        String name = attachment.name;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            return name.substring(dot + 1).toUpperCase();
        }
        String type = attachment.getContentType();
        int slash = type == null ? -1 : type.indexOf('/');
        return slash < 0 ? null : type.substring(slash + 1).toUpperCase();
    }
}
