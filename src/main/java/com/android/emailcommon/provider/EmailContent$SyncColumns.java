package com.android.emailcommon.provider;

/**
 * Columns that tie a row to its copy on the server.
 */
public interface EmailContent$SyncColumns {
    public static final String SERVER_ID = "syncServerId";
}
