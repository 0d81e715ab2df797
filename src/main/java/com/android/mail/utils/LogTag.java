/*
 * Holds the process-wide log tag. It is "UnifiedEmail" until setTag replaces it, and the static
 * field is shared by all callers.
 */
package com.android.mail.utils;

public class LogTag {
    private static String tag;

    static {
        LogTag.tag = "UnifiedEmail";
    }

    public LogTag() {
        super();
    }

    public static String getTag() {
        return LogTag.tag;
    }

    public static void setTag(String tag) {
        LogTag.tag = tag;
    }
}
