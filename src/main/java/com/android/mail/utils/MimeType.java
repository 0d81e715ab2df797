package com.android.mail.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * How an attachment type is opened.
 */
public class MimeType {
    private static final String EML = "message/rfc822";

    public static boolean isEmlMimeType(String type) {
        return EML.equals(Utils.normalizeMimeType(type));
    }

    /**
     * Office documents: the message view has no document previewer for them, so it says so
     * instead of opening them.
     */
    public static boolean isPreviewBlocked(String type) {
        String normalized = Utils.normalizeMimeType(type);
        return normalized != null && (normalized.equals("application/msword")
                || normalized.startsWith("application/vnd.ms-")
                || normalized.startsWith("application/vnd.openxmlformats-officedocument."));
    }

    /** Types that the app's own viewer opens: EML messages. */
    public static boolean isViewableInternally(String type) {
        return isEmlMimeType(type);
    }

    /** Whether an installed app views this content. */
    public static boolean isViewable(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Utils.setIntentDataAndType(intent, uri, type);
        return Utils.isIntentAvailable(context, intent);
    }
}
