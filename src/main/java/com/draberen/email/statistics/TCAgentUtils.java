package com.draberen.email.statistics;

import android.app.Activity;

/**
 * Stand-in for the analytics SDK's page tracking, which is not part of this project: the screens
 * report when they come to the front and leave it, and nothing is recorded or sent.
 */
public class TCAgentUtils {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
