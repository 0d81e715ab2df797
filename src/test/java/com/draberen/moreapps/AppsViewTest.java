/*
 * Inflates the more_info_activity layout into a bare activity while MoreAppsServer offers two
 * packages, one of which is installed with a launcher activity. The test waits for the app_list
 * rows and checks each row's name and its Install or Open label. It then taps Install, confirms
 * the dialog and looks up the DownloadManager request whose id DownloaderPref saved for that
 * package.
 */
package com.draberen.moreapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.libmoreapps.R$id;
import com.draberen.moreapps.download.DownloaderPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import servers.MoreAppsServer;

/** The more-apps list as the "more info" screen's layout holds it, against the more-apps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppsViewTest {

    @Test
    public void listsTheServersAppsAndInstallEnqueuesTheDownload() throws Exception {
        try (MoreAppsServer server = new MoreAppsServer()) {
            // Rows follow the order the packages are added: notes in row 0 and reader in row 1, as
            // the assertions below expect.
            server.add("com.example.notes", new byte[] {1});
            server.add("com.example.reader", new byte[] {2});
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Registering a MAIN/LAUNCHER activity for the reader is what makes its row show Open
            // instead of Install.
            testing.Apps.install("com.example.reader", "com.example.reader.Main", Intent.ACTION_MAIN,
                    Intent.CATEGORY_LAUNCHER, null);

            activity.setContentView(com.draberen.email.R.layout.more_info_activity);
            final ViewGroup list = (ViewGroup) activity.findViewById(R$id.app_list);
            // The list fills asynchronously, so the main looper runs until both rows are present.
            idleUntil(() -> list.getChildCount() == 2);
            assertEquals("Notes", text(list.getChildAt(0), R$id.product_app_name));
            assertEquals("Install", text(list.getChildAt(0), R$id.product_app_operation));
            assertEquals("Open", text(list.getChildAt(1), R$id.product_app_operation));

            list.getChildAt(0).findViewById(R$id.product_app_operation).performClick();
            // Install asks for confirmation first; the download is enqueued only after the
            // dialog's positive button is clicked.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            ShadowDownloadManager downloads =
                    shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
            // The download id is stored under the package name, and the request with that id must
            // point at the server's APK URL for notes.
            long id = DownloaderPref.getInstance(activity).getDownloadId("com.example.notes");
            assertEquals(Uri.parse(server.apkUrl("com.example.notes")),
                    shadowOf(downloads.getRequest(id)).getUri());
        }
    }

    /**
     * Reads the text of the TextView with the given id inside one row.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
