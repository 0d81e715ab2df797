/*
 * Queues APK downloads with the system DownloadManager and answers status questions about them by
 * id. Callers keep the returned id, for example through DownloaderPref under "<package>_ID", which
 * hasPausedDownload reads back for each known package. Both status checks go through
 * queryDownloadStatus, whose -1 means the manager has no row for that id.
 */
package com.draberen.moreapps.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.draberen.moreapps.AppInfoList;

public class DownloaderUtils {

    /**
     * Returns the id DownloadManager assigns; the download may use Wi-Fi or mobile data but is not
     * allowed while roaming.
     */
    public static long enqueueDownload(Context context, String urlString) {
        long downloadId = -1;
        Uri uri = Uri.parse(urlString);
        DownloadManager manager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's file extension and is null when that extension is
        // unknown.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(urlString));
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        // The saved name is made to end in ".apk": a last segment "app" becomes "app.apk", and a
        // URL without path segments falls back to "update.apk".
        String filename = null;
        if (uri != null) {
            filename = uri.getLastPathSegment();
            if (null == filename) {
                filename = "update.apk";
            } else if (!filename.endsWith(".apk")) {
                filename += ".apk";
            }
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                filename);

        downloadId = manager.enqueue(request);
        return downloadId;
    }

    public static boolean isDownloadInProgress(Context context, long downloadId) {
        if (downloadId < 0 || null == context) {
            return false;
        }
        int status = queryDownloadStatus(context, downloadId);
        // Only pending or running counts as in progress; paused, failed, successful or an unknown
        // id (-1) all yield false.
        if (status != -1 && (status == android.app.DownloadManager.STATUS_PENDING
                || status == android.app.DownloadManager.STATUS_RUNNING)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasPausedDownload(Context context) {
        AppInfoList mAppInfoList = new AppInfoList();
        boolean isPaused = false;
        // Stops at the first package whose recorded download is paused; packages without a
        // recorded id (-1) are skipped.
        for (int i = 0; i < mAppInfoList.packageNames.length; i++) {
            DownloaderPref pref = DownloaderPref.getInstance(context);
            String key = mAppInfoList.packageNames[i] + "_ID";
            long id = pref.prefs.getLong(key, -1);
            if (id < 0 || null == context) {
                continue;
            }
            int status = queryDownloadStatus(context, id);
            if (status == DownloadManager.STATUS_PAUSED) {
                isPaused = true;
                break;
            }
        }
        return isPaused;
    }

    private static int queryDownloadStatus(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = manager.query(query);
        // Stays -1 when the cursor is null or has no row; a returned cursor is closed even if
        // reading the status throws.
        int status = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }
}
