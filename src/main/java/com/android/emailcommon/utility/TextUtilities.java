package com.android.emailcommon.utility;

/**
 * Text helpers.
 */
public class TextUtilities {
    /** A Han (Chinese) character. */
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
