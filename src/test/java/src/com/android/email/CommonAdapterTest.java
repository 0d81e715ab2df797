/*
 * Runs CommonAdapter.checkForUpdate against an UpdateServer that setUp creates and tearDown closes
 * for each test. When the published build is newer, the check shows a dialog whose positive button
 * enqueues a DownloadManager request, with its id saved in UpdateSharedPreference. When the
 * published build is the same, only a toast appears.
 */
package src.com.android.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.draberen.updater.R;
import com.draberen.updater.UpdateSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import servers.UpdateServer;

/** The update check behind the "more info" screen's rating row, against the update stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {
    private Activity activity;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new UpdateServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void newerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        // Publishes version name 1.1, version code 2 and the APK bytes the server will serve.
        server.publish("1.1", 2, new byte[] {1, 2, 3});
        CommonAdapter.checkForUpdate(activity, true);
        // The check runs asynchronously, so the looper runs until a dialog appears.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.check_update_message), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDownloadManager downloads =
                shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        long id = UpdateSharedPreference.getInstance(activity).getDownloadId();
        // The request saved under the stored id must download the server's APK URL.
        assertEquals(Uri.parse(server.apkUrl()), shadowOf(downloads.getRequest(id)).getUri());
    }

    @Test
    public void sameVersionIsToldAsNoNewerVersion() throws Exception {
        server.publish("1.0", 1, new byte[] {1});
        CommonAdapter.checkForUpdate(activity, true);
        // Waits for the toast, the only answer expected when no newer build exists.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.no_updated_version), ShadowToast.getTextOfLatestToast());
        // No dialog may appear alongside the toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
