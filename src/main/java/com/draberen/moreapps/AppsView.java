/*
 * The constructor inflates the layout and starts a background thread that fetches the list, then
 * posts the text back to the main looper, where showList parses it and bindRow builds one row per
 * known app. Installing runs through confirmDownload and then download. The network receiver and
 * its context are static, so every AppsView and the receiver's own callback share one
 * registration. onDestroy has to be called to unregister that receiver and drop the waiting
 * downloads.
 */
package com.draberen.moreapps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.libmoreapps.R$drawable;
import com.draberen.libmoreapps.R$id;
import com.draberen.libmoreapps.R$layout;
import com.draberen.libmoreapps.R$string;
import com.draberen.moreapps.download.DownloadPending;
import com.draberen.moreapps.download.DownloaderPref;
import com.draberen.moreapps.download.DownloaderUtils;
import com.draberen.updater.UpdateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "more apps" list. It fetches the server's list and shows each app of AppInfoList that the
 * list names, with an open button when the app is installed and an install button otherwise.
 * Install asks first, then hands the APK to DownloadManager; without a network the download
 * waits in DownloadPending until a network comes, or until onDestroy drops it.
 */
public class AppsView extends LinearLayout {

    /**
     * Set together by waitForNetwork and cleared together by onDestroy; this is the context the
     * receiver was registered on, which unregisterReceiver needs later.
     */
    private static Context pendingContext;
    /**
     * Non-null exactly while a receiver is registered, so at most one is ever registered.
     */
    private static BroadcastReceiver networkReceiver;

    private final AppInfoList appInfoList = new AppInfoList();
    private final LinearLayout appList;

    public AppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R$layout.more_apps_layout, this, true);
        ((TextView) findViewById(R$id.setting_more_apps)).setText(R$string.more_apps_title);
        appList = (LinearLayout) findViewById(R$id.app_list);
        // The base address comes from the system property "apps.example" when it is set, with the
        // list path appended.
        final String url = System.getProperty("apps.example", "https://apps.example")
                + "/moreapps/list";
        final Handler handler = new Handler(Looper.getMainLooper());
        // The fetch runs off the main thread; views are touched only in the runnable that the
        // handler posts to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String content = new HttpData().fetchContent(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // content may be null when the fetch fails; showList then shows the error
                        // text.
                        showList(content);
                    }
                });
            }
        }).start();
    }

    private void showList(String content) {
        try {
            // The list is a JSON array of objects, each with a "package" and a "url" string.
            JSONArray apps = new JSONArray(content);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                int index = appInfoList.indexOf(app.getString("package"));
                // Entries whose package AppInfoList does not know are skipped. A missing key
                // throws, which ends the loop; rows already added stay, and the error text is
                // added below them.
                if (index >= 0) {
                    View row = inflater.inflate(R$layout.product_list_item, appList, false);
                    bindRow(row, index, app.getString("url"));
                    // The background follows the entry's position in the server's list: with three
                    // entries, 0 gets top, 1 middle and 2 bottom. A single entry has i == 0 and so
                    // gets top.
                    row.setBackgroundResource(i == 0 ? R$drawable.list_item_top
                            : i == apps.length() - 1 ? R$drawable.list_item_bottom
                            : R$drawable.list_item_middle);
                    appList.addView(row);
                }
            }
        } catch (Exception e) {
            // No list (null content) or a list that cannot be read.
            TextView error = new TextView(getContext());
            error.setText(R$string.network_error_message);
            appList.addView(error);
        }
    }

    private void bindRow(View row, int index, final String apkUrl) {
        final String packageName = appInfoList.packageNames[index];
        final String name = getContext().getString(appInfoList.nameIds[index]);
        ((ImageView) row.findViewById(R$id.product_app_icon))
                .setImageResource(appInfoList.iconIds[index]);
        ((TextView) row.findViewById(R$id.product_app_name)).setText(name);
        ((TextView) row.findViewById(R$id.product_app_describe))
                .setText(appInfoList.describeIds[index]);
        // A null launch intent counts as not installed. It is looked up only once, at bind time,
        // so the button keeps its label if the app is installed while the list is shown.
        final Intent launch = getContext().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        TextView operation = (TextView) row.findViewById(R$id.product_app_operation);
        operation.setText(launch != null ? R$string.app_open_txt : R$string.app_install_txt);
        operation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (launch != null) {
                    getContext().startActivity(launch);
                } else {
                    confirmDownload(packageName, name, apkUrl);
                }
            }
        });
    }

    private void confirmDownload(final String packageName, String name, final String apkUrl) {
        final Context context = getContext();
        // The id stored for this package by an earlier download; while that download is still
        // running, only a toast is shown, so a second copy is not queued.
        long id = DownloaderPref.getInstance(context).getDownloadId(packageName);
        if (DownloaderUtils.isDownloadInProgress(context, id)) {
            Toast.makeText(context, R$string.downloading_message, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R$string.download_dialog_title)
                .setMessage(context.getString(R$string.download_dialog_message, name))
                .setNegativeButton(R$string.download_dialog_cancel, null)
                .setPositiveButton(R$string.download_dialog_download,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The application context is passed because the download, and any
                                // receiver it registers, can outlive this view's context.
                                download(context.getApplicationContext(), packageName, apkUrl);
                            }
                        })
                .show();
    }

    private static void download(Context context, String packageName, String apkUrl) {
        // Without a network the app is queued and a receiver is made sure to exist. Otherwise the
        // DownloadManager id is stored under the package, which is what confirmDownload checks
        // later.
        if (!UpdateUtils.isNetworkAvailable(context)) {
            DownloadPending.addPending(context, packageName, apkUrl);
            waitForNetwork(context);
            Toast.makeText(context, R$string.download_no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        DownloaderPref.getInstance(context).setDownloadId(packageName,
                DownloaderUtils.enqueueDownload(context, apkUrl));
        Toast.makeText(context, R$string.downloading_message, Toast.LENGTH_SHORT).show();
    }

    private static void waitForNetwork(Context context) {
        if (networkReceiver != null) {
            return;
        }
        pendingContext = context;
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Connectivity broadcasts also arrive when a network is lost, so the queue is
                // taken only while one is available.
                if (UpdateUtils.isNetworkAvailable(context)) {
                    String[][] pending = DownloadPending.takePending(context);
                    // pending[0] holds package names and pending[1] their URLs, paired by index;
                    // the loop stops at the shorter array, and entries with an empty package are
                    // skipped.
                    for (int i = 0; i < pending[0].length && i < pending[1].length; i++) {
                        if (!pending[0][i].isEmpty()) {
                            download(context, pending[0][i], pending[1][i]);
                        }
                    }
                }
            }
        };
        context.registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Called when the screen that shows the list goes away: stops waiting for a network and drops
     * the downloads that were waiting for one.
     */
    public static void onDestroy() {
        // Without a registered receiver this does nothing, so calling it twice, or when no
        // download ever waited, is harmless.
        if (networkReceiver != null) {
            pendingContext.unregisterReceiver(networkReceiver);
            // Clearing the queue here means downloads that were waiting never start once the
            // screen is gone.
            DownloadPending.clearPending(pendingContext);
            networkReceiver = null;
            pendingContext = null;
        }
    }
}
