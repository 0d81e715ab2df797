package com.draberen.moreapps.download;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloaderPref {

    /**
     * Package-private so DownloaderUtils can read the per-package "_ID" keys directly.
     */
    SharedPreferences prefs;

    private static DownloaderPref instance;

    private DownloaderPref() {
    }

    /**
     * Get shared preference instance.
     *
     * @param context
     *
     * @return DownloaderPref instance
     */
    public static DownloaderPref getInstance(Context context) {
        // Only the first caller's context opens "apk_download"; later contexts are ignored.
        if (null == instance) {
            instance = new DownloaderPref();
            instance.prefs = context.getSharedPreferences("apk_download",
                    Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Keeps the DownloadManager id of a package's APK download under "<package>_ID".
     */
    public void setDownloadId(String packageName, long id) {
        prefs.edit().putLong(packageName + "_ID", id).commit();
    }

    /**
     * -1 when no download was recorded for the package.
     */
    public long getDownloadId(String packageName) {
        return prefs.getLong(packageName + "_ID", -1);
    }

}
