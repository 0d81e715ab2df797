/*
 * Static helpers for the updater: whether a connected network exists, and whether a server's
 * version code is newer than the installed one.
 */
package com.draberen.updater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UpdateUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, and also when one exists but is not yet
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * True when versionCode is newer than the running app's own version code.
     */
    public static boolean needUpdate(Context context, int versionCode) {
        try {
            // For example, a server code of 12 against an installed 11 gives true; equal codes
            // give false.
            return versionCode > context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, no update is reported.
            return false;
        }
    }
}
