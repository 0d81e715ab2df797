/*
 * Drives MailActivityEmail under Robolectric with zero, one or two stored accounts. It checks the
 * screen the activity reaches and the experience plan consent dialog. Accounts come from the Mail
 * helper, each with an inbox. Where a result appears only after queued main-looper work, the tests
 * use testing.MainLooper.idleUntil on a condition instead of a fixed number of idles.
 */
package com.android.email2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.email.R;
import com.android.email.activity.ExperiencePlanContentActivity;

import com.android.email.activity.setup.AccountSettingPreset;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.ui.AbstractActivityController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import src.com.android.email.activity.setup.UserExpUtil;
import testing.Mail;

/** Where the launcher leads: a new user to the add-account screen, others to an inbox. */
@RunWith(RobolectricTestRunner.class)
public class MailActivityEmailTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Mail.providers();
    }

    private void account(String address) {
        // The address serves as both the account name and the email address, and the inbox is the
        // folder the default-account test expects to land in.
        Mail.mailbox(Mail.account(address, address), Mailbox.TYPE_INBOX, "Inbox");
    }

    @Test
    public void withoutAnAccountTheLauncherOpensTheAddAccountScreen() {
        MailActivityEmail launcher = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        // With no account, the launcher finishes at once and starts the add-account setup screen.
        assertTrue(launcher.isFinishing());
        assertEquals(AccountSettingPreset.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLauncherShowsTheDefaultAccountsInbox() throws Exception {
        account("first@example.com");
        account("second@example.com");
        // The default is chosen by address, so the second account is shown even though the first
        // was created earlier.
        MailPrefs.get(context).setDefaultAccount("second@example.com");
        MailActivityEmail launcher = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        AbstractActivityController controller =
                (AbstractActivityController) launcher.controllerStack.getTopController();
        testing.MainLooper.idleUntil(() -> controller.getFolder() != null);
        assertEquals("second@example.com", controller.getAccount().emailAddress);
        assertEquals("Inbox", controller.getFolder().name);
    }

    @Test
    public void theConsentDialogShowsOnTheFirstStartOnlyAndLaterStartsRetryItsReport() throws Exception {
        account("first@example.com");
        // The first report finds no statistics server.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("stats.example", "http://127.0.0.1:" + closed.getLocalPort());
        }
        MailActivityEmail first = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        android.app.Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        CheckBox plan = (CheckBox) consent.findViewById(R.id.experience_plan_enabled);
        // The plan starts checked. Clicking the content link opens the details screen flagged as
        // coming from the dialog, the checkbox click unchecks it, and the first dialog button
        // closes the dialog with the plan saved as disabled.
        assertTrue(plan.isChecked());
        consent.findViewById(R.id.content).performClick();
        Intent details = shadowOf(first).getNextStartedActivity();
        assertEquals(ExperiencePlanContentActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("IS_FROM_DIALOG", false));
        plan.performClick();
        ((ViewGroup) consent.findViewById(R.id.custom_dialog_buttons)).getChildAt(0).performClick();
        assertFalse(consent.isShowing());
        assertFalse(UserExpUtil.loadPlanEnabled(first));

        // On the second start, the latest dialog is still the first one and it stays hidden, so
        // the consent dialog is not shown again. The failed report is retried against the live
        // server, and the test waits for the uploaded flag before expecting exactly one matching
        // request.
        try (servers.StatsServer server = new servers.StatsServer()) {
            Robolectric.buildActivity(MailActivityEmail.class).setup();
            assertSame(consent, ShadowDialog.getLatestDialog());
            assertFalse(consent.isShowing());
            testing.MainLooper.idleUntil(() -> first.getSharedPreferences("app_user_agreement_preferences_name",
                    Context.MODE_PRIVATE).getBoolean("whether_user_choice_uploaded", false));
            assertEquals(1, server.count("agreement&android&com.example.email&1.3.0&0"));
        }
    }
}
