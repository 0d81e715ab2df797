package com.android.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.email.R;
import com.android.email.activity.ExperiencePlanContentActivity;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import servers.StatsServer;
import src.com.android.email.activity.setup.UserExpUtil;

@RunWith(RobolectricTestRunner.class)
public class UserExperienceDialogUtilsTest {

    @Test
    public void firstRunConsentIsReportedAndRetriedUntilAResponseArrives() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("stats.example", "http://127.0.0.1:" + closed.getLocalPort());
        }
        UserExperienceDialogUtils.showUserExperienceDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.experience_plan_enabled)).isChecked());
        dialog.findViewById(R.id.content).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExperiencePlanContentActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("IS_FROM_DIALOG", false));

        // OK: the choice is kept, but its report finds no server.
        ((ViewGroup) dialog.findViewById(R.id.custom_dialog_buttons)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserExpUtil.loadPlanEnabled(activity));

        try (StatsServer server = new StatsServer()) {
            UserExperienceDialogUtils.showUserExperienceDialog(activity);
            assertSame(dialog, ShadowDialog.getLatestDialog());
            idleUntil(() -> activity.getSharedPreferences("app_user_agreement_preferences_name",
                    Context.MODE_PRIVATE).getBoolean("whether_user_choice_uploaded", false));
            assertEquals(1, server.count("agreement&android&com.example.email&1.3.0&1"));
        }
    }
}
