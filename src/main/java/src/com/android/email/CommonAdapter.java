/*
 * Starts an update check for the email app: it builds an ApkUpdater aimed at the update-info
 * address and marks it as an automatic check with a localized title. It runs the check only when
 * the network is reachable; otherwise it can show a short no-network toast.
 */
package src.com.android.email;

import android.app.Activity;
import android.widget.Toast;

import com.draberen.updater.ApkUpdater;
import com.draberen.updater.R;
import com.draberen.updater.UpdateUtils;

public class CommonAdapter {

    public static void checkForUpdate(Activity activity, boolean showErrorIfNoNetwork) {
        // The base address comes from the update.example system property when that is set, and
        // /email/update_info is appended to it.
        ApkUpdater apkUpdater = new ApkUpdater(activity,
                System.getProperty("update.example", "https://update.example") + "/email/update_info",
                showErrorIfNoNetwork, activity.getResources().getString(R.string.app_name),
                activity.getResources().getInteger(R.integer.apkSize));
        if (apkUpdater.context != null) {
            apkUpdater.updateTitle = apkUpdater.context.getString(R.string.check_update_message);
        }
        if (apkUpdater.context != null) {
            apkUpdater.autoCheck = true;
        }
        if (UpdateUtils.isNetworkAvailable(apkUpdater.context)) {
            apkUpdater.execute();
        } else if (apkUpdater.showErrorIfNoNetwork) {
            String message = apkUpdater.context.getString(R.string.no_network);
            Toast.makeText(apkUpdater.context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
