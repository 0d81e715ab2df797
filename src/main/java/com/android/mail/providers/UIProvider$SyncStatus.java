package com.android.mail.providers;

/**
 * Values of a folder's or account's syncStatus; 0 means idle.
 */
public class UIProvider$SyncStatus {
    public static final int NO_SYNC = 0;
    public static final int USER_REFRESH = 1;

    public static boolean isSyncInProgress(int status) {
        return status != NO_SYNC;
    }
}
