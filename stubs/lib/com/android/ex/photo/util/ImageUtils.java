// Stand-in for the outside photo viewer library's image helpers (com.android.ex.photo.util),
// which no registry serves: only the MIME type check that the attachment views call.
package com.android.ex.photo.util;

/**
 * Image helpers.
 */
public class ImageUtils {
    /**
     * True for an "image/..." type, in any case; false for null.
     */
    public static boolean isImageMimeType(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(java.util.Locale.ROOT).startsWith("image/");
    }
}
