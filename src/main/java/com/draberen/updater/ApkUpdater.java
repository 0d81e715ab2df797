package com.draberen.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.Toast;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Fetches the update info JSON from url, compares its version with the app's own and, when it is
 * newer, offers the update in a dialog whose download button hands the APK to DownloadManager.
 */
public class ApkUpdater extends AsyncTask<Void, Void, Version> {

    public Context context;

    /** Title of the dialog that offers the update. */
    public String updateTitle;

    /** When set, the outcome of the check is told even when no update is offered. */
    public boolean autoCheck;

    /** When set, a failed check is told. */
    public boolean showErrorIfNoNetwork;

    private final String url;
    private final String appName;
    private final int apkSize;

    /**
     * apkSize (in MB) stands for the download's size when the update info gives none.
     */
    public ApkUpdater(Activity activity, String url, boolean showErrorIfNoNetwork, String appName,
            int apkSize) {
        this.context = activity;
        this.url = url;
        this.showErrorIfNoNetwork = showErrorIfNoNetwork;
        this.appName = appName;
        this.apkSize = apkSize;
    }

    /**
     * Null when the info cannot be fetched or read.
     */
    @Override
    protected Version doInBackground(Void... params) {
        InputStream inputStream = HttpGetData.openUrlStream(url);
        if (inputStream == null) {
            return null;
        }
        try {
            return Version.fromJson(context, new JSONObject(IOUtils.toString(inputStream, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    protected void onPostExecute(final Version version) {
        if (version == null) {
            if (showErrorIfNoNetwork) {
                toast(R.string.check_update_fail);
            }
            return;
        }
        UpdateSharedPreference preference = UpdateSharedPreference.getInstance(context);
        preference.setUpdateTime(System.currentTimeMillis());
        preference.setNeedUpdate(version.needUpdate);
        if (!version.needUpdate) {
            if (autoCheck) {
                toast(R.string.no_updated_version);
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(updateTitle);
        if (version.otaUpdate) {
            // The system updater delivers this one: only tell the user.
            builder.setMessage(R.string.ota_upate_hint).setPositiveButton(android.R.string.ok, null);
        } else {
            long size = version.size > 0 ? version.size : apkSize * 1024L * 1024L;
            NetworkInfo network = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            boolean wifi = network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
            int message = version.force
                    ? (wifi ? R.string.force_update__var_wifi : R.string.force_update__var_mobile)
                    : (wifi ? R.string.auto_update_var_wifi : R.string.auto_update_var_mobile);
            builder.setMessage(context.getString(message, appName, version.name,
                    Formatter.formatFileSize(context, size)));
            builder.setPositiveButton(R.string.update_download,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(version);
                        }
                    });
            // A forced update leaves no way on but the download or leaving the app's screen.
            builder.setCancelable(!version.force);
            builder.setNegativeButton(version.force ? R.string.dialog_exit_btn : R.string.update_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (version.force) {
                                ((Activity) context).finish();
                            }
                        }
                    });
        }
        builder.show();
    }

    private void download(Version version) {
        UpdateSharedPreference preference = UpdateSharedPreference.getInstance(context);
        DownloadManager manager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.updateUrl));
        request.setTitle(appName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                appName + "-" + version.name + ".apk");
        preference.setDownloadId(manager.enqueue(request));
        toast(R.string.updating);
    }

    private void toast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
