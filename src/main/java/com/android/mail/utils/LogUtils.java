/*
 * Wraps android.util.Log so that each level method formats its message only when that level passes
 * isLoggable, and otherwise does nothing and returns 0. All public methods end in print, which
 * checks the level, builds the text, appends any throwable's stack trace and writes through
 * Log.println under the caller's tag. The long-named methods only delegate to the short ones or to
 * print, so one level rule covers every call.
 */
package com.android.mail.utils;

import android.util.Log;

/**
 * android.util.Log with printf-style messages. Each call formats its arguments only when the
 * level is loggable for the app's tag; a message without arguments is logged as it is.
 */
public class LogUtils {
    /**
     * Used only in the loggability check; messages are printed under the tag each caller passes.
     */
    public static final String TAG = LogTag.getTag();

    /**
     * INFO and higher always pass isLoggable. VERBOSE and DEBUG pass only when Log.isLoggable
     * enables them for TAG; for example, isDebug checks DEBUG (3), which is below INFO (4).
     */
    private static final int LEVEL = Log.INFO;

    public static boolean isLoggable(int level) {
        return level >= LEVEL || Log.isLoggable(TAG, level);
    }

    public static boolean isDebug() {
        return isLoggable(Log.DEBUG);
    }

    private static int print(int level, String tag, Throwable t, String format, Object... args) {
        if (!isLoggable(level)) {
            return 0;
        }
        // Formats only when arguments are given, so a message without arguments that contains '%'
        // is printed as written and not parsed.
        String message = args == null || args.length == 0 ? format : String.format(format, args);
        if (t != null) {
            // The stack trace follows the message after a newline, in the same log entry.
            message = message + '\n' + Log.getStackTraceString(t);
        }
        // Returns what Log.println returns; print returns 0 when the level is filtered out.
        return Log.println(level, tag, message);
    }

    public static int v(String tag, String format, Object... args) {
        return print(Log.VERBOSE, tag, null, format, args);
    }

    public static int d(String tag, String format, Object... args) {
        return print(Log.DEBUG, tag, null, format, args);
    }

    public static int d(String tag, Throwable t, String format, Object... args) {
        return print(Log.DEBUG, tag, t, format, args);
    }

    public static int i(String tag, String format, Object... args) {
        return print(Log.INFO, tag, null, format, args);
    }

    public static int w(String tag, String format, Object... args) {
        return print(Log.WARN, tag, null, format, args);
    }

    public static int e(String tag, String format, Object... args) {
        return print(Log.ERROR, tag, null, format, args);
    }

    public static int e(String tag, Throwable t, String format, Object... args) {
        return print(Log.ERROR, tag, t, format, args);
    }

    public static int wtf(String tag, String format, Object... args) {
        return print(Log.ASSERT, tag, null, format, args);
    }

    public static int verbose(String tag, String format, Object... args) {
        return v(tag, format, args);
    }

    public static int debug(String tag, String format, Object... args) {
        return d(tag, format, args);
    }

    public static int debug(String tag, Throwable t, String format, Object... args) {
        return d(tag, t, format, args);
    }

    /**
     * Logs at DEBUG, not INFO.
     */
    public static int log(String tag, String format, Object... args) {
        return d(tag, format, args);
    }

    public static int info(String tag, String format, Object... args) {
        return i(tag, format, args);
    }

    public static int warn(String tag, String format, Object... args) {
        return w(tag, format, args);
    }

    public static int warn(String tag, Throwable t, String format, Object... args) {
        // Goes straight to print because w has no overload that takes a throwable.
        return print(Log.WARN, tag, t, format, args);
    }

    public static int error(String tag, String format, Object... args) {
        return e(tag, format, args);
    }

    /**
     * This method and the next two all log at ERROR with the stack trace.
     */
    public static int logThrowable(String tag, Throwable t, String format, Object... args) {
        return e(tag, t, format, args);
    }

    public static int logWithThrowable(String tag, Throwable t, String format, Object... args) {
        return e(tag, t, format, args);
    }

    public static int logException(String tag, Throwable t, String format, Object... args) {
        return e(tag, t, format, args);
    }
}
