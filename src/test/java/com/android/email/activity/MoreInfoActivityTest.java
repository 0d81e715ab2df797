/*
 * Robolectric tests of MoreInfoActivity. The first follows each row to the dialog, clipboard copy,
 * intent or toast that it produces; the second changes the language through SwitchLanguageActivity
 * and checks that the restarted screen uses the stored locale. A MoreAppsServer is started before
 * each activity is built and closed afterwards.
 */
package com.android.email.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.android.email.R;
import com.android.mail.preferences.MailPrefs;
import com.draberen.feedbackhelper.FeedbackActivity;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import servers.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class MoreInfoActivityTest {
    private MoreAppsServer appsServer;
    private ActivityController<MoreInfoActivity> controller;
    private MoreInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Created before the activity is built, so it already exists for anything the activity
        // does during setup.
        appsServer = new MoreAppsServer();
        controller = Robolectric.buildActivity(MoreInfoActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        appsServer.close();
    }

    @Test
    public void rowsLeadWhereTheScreenSendsThem() {
        assertEquals("v1.0", text(R.id.version_name));

        activity.findViewById(R.id.service_email).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.follower_email), text(menu, R.id.title));
        // The dialog's list lays out its children only after the main looper runs, so
        // getChildAt(0) would otherwise find nothing.
        ShadowLooper.idleMainLooper();
        ((ListView) menu.findViewById(R.id.list)).getChildAt(0).performClick();
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.getString(R.string.service_email_address),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_create_group_success),
                ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.smartisan_link).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://www.vendor.example"), link.getData());

        activity.findViewById(R.id.feedback_view).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(activity.getString(R.string.more_info), feedback.getStringExtra("back_text"));
        assertArrayEquals(new int[] {R.anim.app_enter, R.anim.app_exit},
                feedback.getIntArrayExtra("mitara.intent.extra.ANIM_RESOURCE_ID"));

        activity.findViewById(R.id.user_experience_view).performClick();
        assertEquals(UserExperienceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.share_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // With no active network set on the shadow, the rating row is expected to show the
        // updater's no_network toast instead of opening anything.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.rating_view).performClick();
        assertEquals(activity.getString(com.draberen.updater.R.string.no_network),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenLanguageIsStoredAndTheScreenComesBackInIt() {
        activity.findViewById(R.id.change_language).performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        // Pausing and stopping the controller mimics leaving the screen while the language
        // activity is in front, so restart and resume below replay the return to it.
        controller.pause().stop();
        SwitchLanguageActivity languages =
                Robolectric.buildActivity(SwitchLanguageActivity.class, change).setup().get();
        ListView list = (ListView) languages.findViewById(R.id.media_setting_list);
        ShadowLooper.idleMainLooper();
        // Position 0 is the divider header; position 3 is the third language, simplified Chinese.
        assertEquals("简体中文", ((TextView) list.getChildAt(3).findViewById(R.id.label)).getText());
        // Worked numbers: position 3 minus the header at position 0 gives language index 2, the
        // value that MailPrefs is expected to hold.
        shadowOf(list).performItemClick(3);
        assertTrue(languages.isFinishing());
        assertEquals(2, MailPrefs.get(activity).getLocaleIndex());

        controller.restart().resume();
        // Idling lets any work posted when the screen resumes run before the locale of the
        // returned screen is read.
        ShadowLooper.idleMainLooper();
        MoreInfoActivity again = controller.get();
        assertEquals(Locale.SIMPLIFIED_CHINESE, again.getResources().getConfiguration().getLocales().get(0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
