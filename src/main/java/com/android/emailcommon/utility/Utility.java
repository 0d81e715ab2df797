package com.android.emailcommon.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by the email code: provider lookups, background work and field checks.
 */
public class Utility {
    private static Handler mainThreadHandler;

    public static String join(String[] parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /**
     * The long in the given column of the query's first row, or null when there is no row.
     */
    public static Long getFirstRowLong(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder, int column) {
        Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                sortOrder);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getLong(column) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The int in the given column of the query's first row, or defaultValue when there is none.
     */
    public static int getFirstRowInt(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder, int column,
            int defaultValue) {
        Long value = getFirstRowLong(context, uri, projection, selection, selectionArgs,
                sortOrder, column);
        return value == null ? defaultValue : value.intValue();
    }

    public static Handler getMainThreadHandler() {
        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return mainThreadHandler;
    }

    public static void runAsync(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * Cancels the task if it is still pending or running; a null task is ignored.
     */
    public static void cancel(AsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * Whether the field holds a host name or address that a uri can carry.
     */
    public static boolean isServerNameValid(EditText view) {
        String serverName = view.getText().toString().trim();
        if (TextUtils.isEmpty(serverName)) {
            return false;
        }
        return Uri.parse("http://" + serverName).getHost() != null
                && !serverName.contains("/") && !serverName.contains(" ");
    }

    public static boolean isPortFieldValid(EditText view) {
        try {
            int port = Integer.parseInt(view.getText().toString().trim());
            return port > 0 && port < 65536;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Milliseconds of a date-time such as "2024-03-01T08:30:00.000Z", taken as UTC.
     */
    public static long parseDateTime(String date) {
        return parse(date, "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("UTC"));
    }

    /**
     * Milliseconds of the start of the day of an all-day date-time in the given time zone.
     */
    public static long parseAllDayDateTime(String date, TimeZone timeZone) {
        return parse(date, "yyyy-MM-dd", timeZone);
    }

    private static long parse(String date, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
