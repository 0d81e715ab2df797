package com.android.mail.providers;

/**
 * Values of the "cursor_status" extra of conversation and message cursors.
 */
public class UIProvider$CursorStatus {
    public static final int LOADING = 1;
    public static final int LOADED = 2;

    public static boolean isLoading(int status) {
        return status == LOADING;
    }

    /**
     * Whether a search still waits for the server's results.
     */
    public static boolean isWaitingForResults(int status) {
        return status == LOADING;
    }
}
