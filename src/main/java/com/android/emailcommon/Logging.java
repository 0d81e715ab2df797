package com.android.emailcommon;

/**
 * Log tags of the email code.
 */
public class Logging {
    public static final String LOG_TAG = "Email";

    public static final String TAG = LOG_TAG;
}
