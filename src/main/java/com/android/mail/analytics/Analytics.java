package com.android.mail.analytics;

/**
 * Stands in for the usage-tracking service that the list and compose screens report to: it
 * records and sends nothing.
 */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** Whether screens should gather details to report; nothing is reported. */
    public static boolean isLoggable() {
        return false;
    }

    /** A pull-down refresh of the list. */
    public static void trackRefresh() {
    }
}
