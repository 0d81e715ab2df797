/*
 * Robolectric job tests on the account settings, covering deletion of the account a stopped mail
 * screen was showing and the general "Show pictures" switch. When another account remains, the
 * restarted screen must come back on that account's inbox. When none remains, it must finish and
 * start AccountSettingPreset. The pictures test inserts a message with a remote image, flips the
 * switch and opens the message on a fresh mail screen. It then checks whether the web view blocks
 * network images and whether the header offers its prompt. setUp makes AsyncTasks run inline
 * before each test, and the settings screens are driven through helpers from SettingsJobsTest.
 */
package com.android.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;

import com.android.email.R;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.ui.AbstractActivityController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import support.mitara.app.MenuDialog;
import testing.Mail;
import testing.MainLooper;
import testing.Views;

/** Deleting the account the stopped mail screen shows; the "Show pictures" switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteAndPicturesJobsTest {
    private Context context;

    @Before
    public void setUp() {
        Views.resetClicks();
        // Runs every AsyncTask body on the calling thread at once, so database work started by the
        // screens is done by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        Mail.providers();
    }

    /**
     * The mail screen keeps a stack of controllers, and the top one is cast to read the account
     * and folder the screen shows.
     */
    private static AbstractActivityController controller(MailActivityEmail screen) {
        return (AbstractActivityController) screen.controllerStack.getTopController();
    }

    /** The mail screen on the account, left for the account's settings and stopped. */
    private ActivityController<MailActivityEmail> stoppedOn(String address) throws Exception {
        // Makes the address the default account so the freshly built mail screen opens on it; the
        // assertion below confirms that it did.
        MailPrefs.get(context).setDefaultAccount(address);
        ActivityController<MailActivityEmail> screen =
                Robolectric.buildActivity(MailActivityEmail.class).setup();
        // Waits until a folder is loaded, so the screen is fully on the account before it is
        // paused and stopped.
        MainLooper.idleUntil(() -> controller(screen.get()).getFolder() != null);
        assertEquals(address, controller(screen.get()).getAccount().emailAddress);
        // Pause then stop follows the lifecycle order and leaves the activity alive, so the test
        // can restart it after the deletion.
        return screen.pause().stop();
    }

    /** Deletes the account from its settings, started as the system's account settings start them. */
    private void delete(Account account) throws Exception {
        // Adds a system account of the app's account type under the same address as the provider
        // row, before the settings are opened.
        shadowOf(android.accounts.AccountManager.get(context)).addAccount(
                new android.accounts.Account(account.emailAddress, "com.draberen.email.imap"));
        AccountSettings settings = SettingsJobsTest.openSettings(context);
        SettingsJobsTest.openAccount(settings, account.emailAddress).getView()
                .findViewById(R.id.account_delete).performClick();
        ((MenuDialog) ShadowDialog.getLatestDialog()).bottomButton.performClick();
        // Each pass moves the main looper clock 100 ms ahead so delayed work can fire, until the
        // account's provider row is gone.
        MainLooper.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Account.restoreAccountWithId(context, account.id) == null;
        });
        // A last idle runs whatever was posted after the row disappeared.
        idle();
    }

    @Test
    public void theStoppedMailScreenComesBackOnTheAccountLeft() throws Exception {
        SettingsJobsTest.account(context, "Home", "home@example.com");
        Account work = SettingsJobsTest.account(context, "Work", "work@example.com");
        ActivityController<MailActivityEmail> screen = stoppedOn("work@example.com");
        delete(work);
        // Restart, start and resume is the lifecycle path back from stopped, and the screen must
        // notice the deleted account on the way.
        screen.restart().start().resume();
        idle();
        AbstractActivityController controller = controller(screen.get());
        assertEquals("home@example.com", controller.getAccount().emailAddress);
        assertEquals("Inbox", controller.getFolder().name);
        // Only the remaining account is left in the controller's account list.
        assertEquals(1, controller.getAllAccounts().length);
    }

    @Test
    public void theStoppedMailScreenComesBackAsTheAddAccountScreenWhenNoAccountIsLeft()
            throws Exception {
        Account work = SettingsJobsTest.account(context, "Work", "work@example.com");
        ActivityController<MailActivityEmail> screen = stoppedOn("work@example.com");
        delete(work);
        screen.restart().start().resume();
        idle();
        // With no account left, the screen finishes itself and hands over to the add-account entry
        // screen.
        assertTrue(screen.get().isFinishing());
        assertEquals(AccountSettingPreset.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turns the "Show pictures" switch of the general settings. */
    private static void toggleShowPictures(AccountSettings settings) {
        PreferenceFragment general = (PreferenceFragment) SettingsJobsTest.shown(settings);
        ListView list = (ListView) general.getView().findViewById(android.R.id.list);
        // Walks the adapter of the general settings list to the row of the auto_show_pictures
        // preference, then toggles the switch inside a view the adapter builds for that row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == general.findPreference("auto_show_pictures")) {
                ((Checkable) list.getAdapter().getView(i, null, list)
                        .findViewById(R.id.switch_preferenceExt)).toggle();
            }
        }
    }

    /** Opens the message from the launcher's list; the screen, once the message is loaded. */
    private View open(String subject) throws Exception {
        // Each call builds a new mail screen, so a settings change is picked up when the message
        // loads afresh.
        View screen = Robolectric.buildActivity(MailActivityEmail.class).setup().get().getWindow()
                .getDecorView();
        idle();
        Views.tapConversation(Views.find(screen, ListView.class), subject);
        // Done once the message's web view exists and has been given HTML data.
        MainLooper.idleUntil(() -> Views.find(screen, WebView.class) != null
                && shadowOf(Views.find(screen, WebView.class)).getLastLoadDataWithBaseURL() != null);
        return screen;
    }

    /** Whether the header offers its button, which leads to "Show pictures". */
    private static boolean prompts(View screen) {
        View button = screen.findViewById(R.id.show_details);
        // No details button, or a hidden one, means no prompt is offered.
        if (button == null || button.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The button opens the header details, and the prompt counts only if they then show "Show
        // pictures".
        button.performClick();
        return Views.shows(button, "Show pictures");
    }

    @Test
    public void withShowPicturesOnAMessageShowsItsPicturesWithoutThePrompt() throws Exception {
        Account work = Mail.account("Work", "me@example.com");
        long inbox = Mail.mailbox(work, Mailbox.TYPE_INBOX, "Inbox").mId;
        // The body holds a remote image, which is what the pictures setting governs.
        Mail.insert(Mail.message(work, inbox, "Photos", "Ann <ann@example.com>", 1583064000000L),
                "<p>Look</p><img src=\"http://pictures.example/a.png\">");
        AccountSettings settings = SettingsJobsTest.openSettings(context);
        toggleShowPictures(settings);
        // The toggle is already stored in MailPrefs, with no separate save step.
        assertTrue(MailPrefs.get(context).getShowPictures());
        View screen = open("Photos");
        assertFalse(Views.find(screen, WebView.class).getSettings().getBlockNetworkImage());
        assertFalse(prompts(screen));

        // A second toggle turns the setting back off, so a new screen must block network images
        // and offer the prompt again.
        toggleShowPictures(settings);
        screen = open("Photos");
        assertTrue(Views.find(screen, WebView.class).getSettings().getBlockNetworkImage());
        assertTrue(prompts(screen));
    }
}
