/*
 * Exercises the account settings screens under Robolectric, started exactly as the system would
 * start them, through the intent declared in the IMAP authenticator's account preferences. Static
 * helpers create accounts, open the settings, tap rows of the general preference list by key and
 * pick entries in list dialogs; ContactListJobsTest reuses openSettings, tapRow and shown. The
 * tests check that choices reach storage and the rest of the app: default account and check
 * frequency, name and signature in compose, server edits checked against a local GreenMail server,
 * account deletion with and without a rotation, mailbox sync settings, the debug switch and
 * background attachment downloads.
 */
package com.android.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.email.R;
import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.email.service.AttachmentDownloadService;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.compose.ComposeActivity;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.providers.MailAppProvider;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import support.mitara.app.MenuDialog;
import testing.Mail;
import testing.MainLooper;
import testing.Views;

/** The settings, started as the system's account settings start them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Context context;

    @Before
    public void setUp() {
        Views.resetClicks();
        // Every AsyncTask runs on the calling thread, unless a test overrides the executor again,
        // as the mailbox loading test does.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        Mail.providers();
    }

    static Account account(Context context, String name, String address) {
        Account account = new Account();
        account.displayName = name;
        account.senderName = name;
        account.emailAddress = address;
        account.syncInterval = 5;
        account.syncLookback = 1;
        account.hostAuthRecv = new HostAuth();
        account.hostAuthRecv.protocol = "imap";
        account.hostAuthRecv.address = "127.0.0.1";
        account.hostAuthSend = new HostAuth();
        account.hostAuthSend.protocol = "smtp";
        account.hostAuthSend.address = "127.0.0.1";
        account.save(context);
        Mail.mailbox(account, Mailbox.TYPE_INBOX, "Inbox");
        return account;
    }

    /**
     * The intent that the system's account settings send for the app's accounts: the row of the
     * account_preferences that the authenticator names.
     */
    static Intent settingsIntent(Context context) throws Exception {
        // Reads the authenticator resource and skips to its first start tag, the root element,
        // whose accountPreferences attribute names the preference resource.
        XmlResourceParser auth = context.getResources().getXml(R.xml.authenticator_imap);
        while (auth.next() != XmlResourceParser.START_TAG) {
        }
        // Read as a resource id, with 0 returned when the attribute is absent.
        int prefs = auth.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "accountPreferences", 0);
        XmlResourceParser parser = context.getResources().getXml(prefs);
        // Returns at the first intent element found, so only that one counts. The intent gets both
        // its action and an explicit class, so it starts that class.
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlResourceParser.START_TAG && "intent".equals(parser.getName())) {
                String ns = "http://schemas.android.com/apk/res/android";
                return new Intent(parser.getAttributeValue(ns, "action")).setClassName(
                        parser.getAttributeValue(ns, "targetPackage"), parser.getAttributeValue(ns, "targetClass"));
            }
        }
        // Reached only when the resource holds no intent element.
        throw new AssertionError("no intent");
    }

    static AccountSettings openSettings(Context context) throws Exception {
        // setup() takes the activity through create, start and resume; the idle afterwards runs
        // the work they posted.
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class, settingsIntent(context))
                .setup().get();
        idle();
        return settings;
    }

    static Fragment shown(Activity activity) {
        // The fragment in the content container is whichever screen shows now, whether the general
        // preferences, an account's screen or one a test placed there; null when none.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row of the general settings that shows the preference with this key. */
    static void tapRow(Activity activity, String key) {
        // A user's taps are a while apart: quicker ones are taken for one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Expects the general preferences to be showing; any other fragment fails the cast.
        PreferenceFragment general = (PreferenceFragment) shown(activity);
        Preference preference = general.findPreference(key);
        ListView list = (ListView) general.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the preference object, so a row is found only if
            // the adapter holds that very preference.
            if (adapter.getItem(i) == preference) {
                // Clicks with the adapter's own item id, as a real tap would report it, then idles
                // so the row's action runs before returning.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // Thrown when no row holds the key's preference, including a key with no preference at
        // all.
        throw new AssertionError("no row " + key);
    }

    /** Picks the entry with this text in the list dialog that is showing. */
    static void pick(String entry) {
        // Takes the newest AlertDialog, which must be a list dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by their text, so a caller passes the label shown, for example
            // "Every 15 minutes".
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    @Test
    public void defaultAccountAndCheckFrequencyAreStoredAndApplied() throws Exception {
        // Two accounts, so the default-account dialog offers a choice.
        Account first = account(context, "First", "first@example.com");
        Account second = account(context, "Second", "second@example.com");
        AccountSettings settings = openSettings(context);

        tapRow(settings, "default_account");
        pick("Second");
        // The default account is stored by email address.
        assertEquals("second@example.com", MailPrefs.get(context).getDefaultAccount());
        tapRow(settings, "account_check_frequency");
        pick("Every 15 minutes");
        // The frequency is stored as the string "15" and copied to every account's sync interval
        // as the number 15.
        assertEquals("15", MailPrefs.get(context).getCheckFrequency());
        assertEquals(15, Account.restoreAccountWithId(context, first.id).syncInterval);
        assertEquals(15, Account.restoreAccountWithId(context, second.id).syncInterval);
        // Automatic sync is also on for the first account's system account of the app's IMAP type.
        assertTrue(ContentResolver.getSyncAutomatically(new android.accounts.Account(
                "first@example.com", "com.draberen.email.imap"), EmailContent.AUTHORITY));
        // The row's summary shows the chosen label.
        assertEquals("Every 15 minutes",
                ((PreferenceFragment) shown(settings)).findPreference("account_check_frequency").getSummary());
        // "Automatically" is 5 minutes for an IMAP account.
        tapRow(settings, "account_check_frequency");
        pick("Automatically");
        assertEquals(5, Account.restoreAccountWithId(context, first.id).syncInterval);

        // The add-account row leads to the account setup, the header's right button to more info.
        tapRow(settings, "add_account");
        // The add-account row starts AccountSettingPreset; only the started intent's class is
        // checked, and nothing is built.
        assertEquals(AccountSettingPreset.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.right_button).performClick();
        assertEquals(com.android.email.activity.MoreInfoActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the account's screen from its row of the general settings. */
    static AccountSettingsFragment openAccount(AccountSettings settings, String address) {
        // Account rows are keyed by the account's email address; the extra idle lets the replacing
        // fragment settle.
        tapRow(settings, address);
        idle();
        return (AccountSettingsFragment) shown(settings);
    }

    @Test
    public void accountNameAndSignatureEditedAreUsedByCompose() throws Exception {
        Account me = account(context, "Me", "me@example.com");
        AccountSettings settings = openSettings(context);
        AccountSettingsFragment screen = openAccount(settings, "me@example.com");
        EditText name = (EditText) screen.getView().findViewById(R.id.account_description);
        EditText signature = (EditText) screen.getView().findViewById(R.id.account_signature);
        // The name field starts with the saved display name.
        assertEquals("Me", name.getText().toString());
        name.setText("Work");
        signature.setText("-- Best, me");
        // Back stores the edits and returns to the general preferences.
        settings.onBackPressed();
        idle();
        assertTrue(shown(settings) instanceof GeneralPreferences);
        Account saved = Account.restoreAccountWithId(context, me.id);
        assertEquals("Work", saved.displayName);
        assertEquals("-- Best, me", saved.signature);

        // A plain activity serves only to start compose from, so its started intent can be
        // captured.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ComposeActivity.compose(from, MailAppProvider.getAccountFromUri(EmailProvider.uiUri("uiaccount", me.id)));
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The body holds two newlines and then the signature.
        assertEquals("\n\n-- Best, me", compose.bodyEditor.getText().toString());
    }

    static String stored(Context context, long hostAuthId) {
        HostAuth h = HostAuth.restoreHostAuthWithId(context, hostAuthId);
        return h.address + ":" + h.port + "/" + h.flags + " " + h.login + " " + h.password;
    }

    static GreenMail imapAndSmtp() {
        // Port 0 lets the system choose a free port for each server; the chosen ports are read
        // back through getImap and getSmtp.
        GreenMail server = new GreenMail(new ServerSetup[] {
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP),
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)});
        server.start();
        server.setUser("me@example.com", "me@example.com", "secret");
        return server;
    }

    /** An account whose servers are the GreenMail's, with their login. */
    static Account accountOn(Context context, GreenMail server) {
        Account me = account(context, "Me", "me@example.com");
        // Points both host records at the running servers with the same login, and writes them
        // back through update so the stored rows change, not only the objects.
        me.hostAuthRecv.setConnection("imap", "127.0.0.1", server.getImap().getPort(), 0);
        me.hostAuthRecv.setLogin("me@example.com", "secret");
        me.hostAuthRecv.update(context, me.hostAuthRecv.toContentValues());
        me.hostAuthSend.setConnection("smtp", "127.0.0.1", server.getSmtp().getPort(), 0);
        me.hostAuthSend.setLogin("me@example.com", "secret");
        me.hostAuthSend.update(context, me.hostAuthSend.toContentValues());
        return me;
    }

    /** Port 1 in the field fails the server check, whose error dialog shows; returns the field. */
    private static EditText failTheCheck(AccountSetupInOutServer setup, int portField)
            throws InterruptedException {
        EditText port = (EditText) setup.findViewById(portField);
        port.setText("1");
        setup.findViewById(R.id.next_step).performClick();
        // Waits for the back stack to empty, the sign that the check has ended; the error dialog
        // is then expected to show.
        MainLooper.idleUntil(() -> setup.getFragmentManager().getBackStackEntryCount() == 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return port;
    }

    @Test
    public void theIncomingRowShowsTheStoredServersAndStoresWhatPassesTheCheck() throws Exception {
        GreenMail server = imapAndSmtp();
        try {
            Account me = accountOn(context, server);
            // Snapshots of both stored records before anything is edited.
            String recv = stored(context, me.hostAuthKeyRecv);
            String send = stored(context, me.hostAuthKeySend);
            AccountSettings settings = openSettings(context);
            // The incoming row of the account screen starts the server setup activity.
            openAccount(settings, "me@example.com").getView().findViewById(R.id.account_incoming).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(AccountSetupInOutServer.class.getName(), intent.getComponent().getClassName());
            // Next with nothing changed passes the check and stores the servers as they were.
            AccountSetupInOutServer setup = Robolectric.buildActivity(AccountSetupInOutServer.class, intent)
                    .setup().get();
            idle();
            assertEquals("127.0.0.1", ((EditText) setup.findViewById(R.id.outgoing_server)).getText().toString());
            setup.findViewById(R.id.next_step).performClick();
            // The activity finishing is the sign that the check passed; it is polled while the
            // looper runs.
            MainLooper.idleUntil(setup::isFinishing);
            // The records are compared whole, so a pass with nothing changed must leave every
            // field as it was.
            assertEquals(recv, stored(context, me.hostAuthKeyRecv));
            assertEquals(send, stored(context, me.hostAuthKeySend));

            // A wrong port fails the check and the screen stays; the right one is stored.
            setup = Robolectric.buildActivity(AccountSetupInOutServer.class, intent).setup().get();
            // A fresh activity from the same intent starts again from the stored records.
            idle();
            EditText port = failTheCheck(setup, R.id.imap_port);
            assertFalse(setup.isFinishing());
            // Putting back the server's real port makes the check pass, and the stored record
            // equals the snapshot again.
            port.setText(Integer.toString(server.getImap().getPort()));
            setup.findViewById(R.id.next_step).performClick();
            MainLooper.idleUntil(setup::isFinishing);
            assertEquals(recv, stored(context, me.hostAuthKeyRecv));
        } finally {
            // The server stops even when an assertion fails, freeing its ports.
            server.stop();
        }
    }

    @Test
    public void theOutgoingRowStoresAnEditedServerThatPassesTheCheck() throws Exception {
        GreenMail server = imapAndSmtp();
        try {
            Account me = accountOn(context, server);
            String send = stored(context, me.hostAuthKeySend);
            AccountSettings settings = openSettings(context);
            openAccount(settings, "me@example.com").getView().findViewById(R.id.account_outgoing).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            AccountSetupInOutServer setup = Robolectric.buildActivity(AccountSetupInOutServer.class, intent)
                    .setup().get();
            idle();
            // A wrong outgoing port fails the check and stores nothing.
            EditText port = failTheCheck(setup, R.id.outgoing_port);
            // A failed check leaves the stored outgoing record untouched.
            assertEquals(send, stored(context, me.hostAuthKeySend));

            port.setText(Integer.toString(server.getSmtp().getPort()));
            ((EditText) setup.findViewById(R.id.outgoing_server)).setText("localhost");
            setup.findViewById(R.id.next_step).performClick();
            MainLooper.idleUntil(setup::isFinishing);
            assertEquals(send.replace("127.0.0.1", "localhost"), stored(context, me.hostAuthKeySend));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDeletedAccountIsGoneFromTheMailScreen() throws Exception {
        account(context, "Home", "home@example.com");
        Account work = account(context, "Work", "work@example.com");
        android.accounts.AccountManager manager = android.accounts.AccountManager.get(context);
        // Only Work gets a system account in the shadow AccountManager, so the count checked below
        // drops from one to zero.
        shadowOf(manager).addAccount(new android.accounts.Account("work@example.com", "com.draberen.email.imap"));
        AccountSettings settings = openSettings(context);
        AccountSettingsFragment screen = openAccount(settings, "work@example.com");
        // The delete button opens a MenuDialog whose bottom button confirms.
        screen.getView().findViewById(R.id.account_delete).performClick();
        ((MenuDialog) ShadowDialog.getLatestDialog()).bottomButton.performClick();
        // The account's rows go a second after the system account.
        testing.MainLooper.idleUntil(() -> {
            // Each poll moves the clock 100 ms ahead and runs what comes due, so the delayed
            // removal of the rows can happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Account.restoreAccountWithId(context, work.id) == null;
        });
        idle();
        // With Home still present, the settings stay open on the general preferences.
        assertTrue(shown(settings) instanceof GeneralPreferences);
        assertFalse(settings.isFinishing());
        assertEquals(0, manager.getAccountsByType("com.draberen.email.imap").length);

        com.android.email2.ui.MailActivityEmail launcher =
                Robolectric.buildActivity(com.android.email2.ui.MailActivityEmail.class).setup().get();
        com.android.mail.ui.AbstractActivityController controller =
                (com.android.mail.ui.AbstractActivityController) launcher.controllerStack.getTopController();
        // A loaded folder means the controller has settled on its account.
        testing.MainLooper.idleUntil(() -> controller.getFolder() != null);
        assertEquals("home@example.com", controller.getAccount().emailAddress);
        assertEquals(1, controller.getAllAccounts().length);
    }

    @Test
    public void anAccountDeletedAsTheScreenTurnsIsGoneWithoutACrash() throws Exception {
        account(context, "Home", "home@example.com");
        Account work = account(context, "Work", "work@example.com");
        shadowOf(android.accounts.AccountManager.get(context))
                .addAccount(new android.accounts.Account("work@example.com", "com.draberen.email.imap"));
        org.robolectric.android.controller.ActivityController<AccountSettings> controller = Robolectric
                .buildActivity(AccountSettings.class, settingsIntent(context)).setup();
        idle();
        // The deletion is confirmed just below, and recreate then replaces the activity while it
        // is still pending.
        openAccount(controller.get(), "work@example.com").getView().findViewById(R.id.account_delete).performClick();
        ((MenuDialog) ShadowDialog.getLatestDialog()).bottomButton.performClick();
        // The phone turns within the second before the account's rows go.
        controller.recreate();
        // controller.get() now returns the recreated instance, and each poll moves the clock 100
        // ms ahead.
        testing.MainLooper.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Account.restoreAccountWithId(context, work.id) == null;
        });
        idle();
        // The new instance shows the general preferences once the account is gone.
        assertTrue(shown(controller.get()) instanceof GeneralPreferences);
    }

    @Test
    public void aMailboxSyncWindowIsWrittenWhenItsSettingsClose() throws Exception {
        Account me = account(context, "Me", "me@example.com");
        Mailbox inbox = new Mailbox();
        inbox.mAccountKey = me.id;
        inbox.mType = Mailbox.TYPE_INBOX;
        inbox.mDisplayName = "Projects";
        inbox.mSyncInterval = 1;
        inbox.save(context);
        AccountSettings settings = openSettings(context);
        // startForMailbox only starts the activity, which is built from the intent the settings
        // recorded.
        MailboxSettings.startForMailbox(settings, inbox.mId);
        org.robolectric.android.controller.ActivityController<MailboxSettings> mailbox = Robolectric
                .buildActivity(MailboxSettings.class, shadowOf(settings).getNextStartedActivity()).setup();
        idle();
        ListView list = mailbox.get().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the sync window row by identity and clicks it to open its list dialog; the
            // loop does not stop at the match.
            if (list.getAdapter().getItem(i) == mailbox.get().mSyncWindowPref) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
        pick("1 week");
        assertEquals("1 week", mailbox.get().mSyncWindowPref.getSummary());
        // Tearing the activity down is what writes the choice, and the wait polls until the stored
        // lookback becomes 3, the value this test expects after picking one week.
        mailbox.pause().stop().destroy();
        testing.MainLooper.idleUntil(() -> Mailbox.restoreMailboxWithId(context, inbox.mId).mSyncLookback == 3);
    }

    @Test
    public void aDraftsMailboxSettingsStayReadOnlyWhenTheScreenTurns() throws Exception {
        Account me = account(context, "Me", "me@example.com");
        Mailbox drafts = Mail.mailbox(me, Mailbox.TYPE_DRAFTS, "Drafts");
        AccountSettings settings = openSettings(context);
        MailboxSettings.startForMailbox(settings, drafts.mId);
        org.robolectric.android.controller.ActivityController<MailboxSettings> mailbox = Robolectric
                .buildActivity(MailboxSettings.class, shadowOf(settings).getNextStartedActivity()).setup();
        idle();
        // The sync window row of a drafts mailbox is disabled after the first load.
        assertFalse(mailbox.get().mSyncWindowPref.isEnabled());
        // After recreate, the new instance must disable both rows again.
        mailbox.recreate();
        idle();
        assertFalse(mailbox.get().mSyncWindowPref.isEnabled());
        assertFalse(mailbox.get().mSyncEnabledPref.isEnabled());
    }

    @Test
    public void aMailboxSettingsScreenTurnedWhileLoadingShowsTheMailbox() throws Exception {
        Account me = account(context, "Me", "me@example.com");
        Mailbox inbox = Mail.mailbox(me, Mailbox.TYPE_INBOX, "Projects");
        AccountSettings settings = openSettings(context);
        MailboxSettings.startForMailbox(settings, inbox.mId);
        // The load is still running when the phone turns.
        java.util.List<Runnable> loads = new java.util.ArrayList<>();
        // From here, AsyncTasks are only collected, so the mailbox load is still pending when
        // recreate runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        org.robolectric.android.controller.ActivityController<MailboxSettings> mailbox = Robolectric
                .buildActivity(MailboxSettings.class, shadowOf(settings).getNextStartedActivity()).setup();
        mailbox.recreate();
        // Runs every load collected across both instances' lives, all after the rotation.
        loads.forEach(Runnable::run);
        idle();
        // The recreated instance must show the mailbox's name as its title and keep the sync
        // window usable for an inbox.
        assertEquals("Projects", mailbox.get().getActionBar().getTitle());
        assertTrue(mailbox.get().mSyncWindowPref.isEnabled());
    }

    @Test
    public void aDebugSwitchTurnedOnIsStoredAndApplied() throws Exception {
        AccountSettings settings = openSettings(context);
        // commitNow swaps in the debug screen at once, without waiting for the looper.
        settings.getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DebugFragment()).commitNow();
        // DEBUG is static, so its old value is kept and written back in finally, where
        // DEBUG_VERBOSE is also set to it.
        boolean before = com.android.email2.ui.MailActivityEmail.DEBUG;
        try {
            // The flag and the stored preference must follow the click without an idle.
            settings.findViewById(R.id.debug_enable_debug_logging).performClick();
            assertTrue(com.android.email2.ui.MailActivityEmail.DEBUG);
            assertTrue(com.android.email.Preferences.getPreferences(context).sharedPreferences
                    .getBoolean("enableDebugLogging", false));
            // The Exchange logging row is expected to stay hidden.
            assertEquals(android.view.View.GONE,
                    settings.findViewById(R.id.debug_enable_exchange_debug_logging).getVisibility());
        } finally {
            com.android.email2.ui.MailActivityEmail.DEBUG = before;
            com.android.email2.ui.MailActivityEmail.DEBUG_VERBOSE = before;
        }
    }

    @Test
    public void backgroundAttachmentsTurnedOnDownloadTheAttachmentsWaitingForWifi() throws Exception {
        // A paused attachment row, which the download below is expected to save.
        android.content.ContentValues paused = new android.content.ContentValues();
        paused.put("fileName", "a.pdf");
        paused.put("contentUri", "content://example/a.pdf");
        paused.put("uiState", com.android.mail.providers.Attachment.STATE_PAUSED);
        context.getContentResolver().insert(EmailContent$Attachment.CONTENT_URI, paused);
        AccountSettings settings = openSettings(context);
        PreferenceFragment general = (PreferenceFragment) shown(settings);
        ListView list = (ListView) general.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row of the background attachments preference is found by identity.
            if (list.getAdapter().getItem(i) == general.findPreference("account_background_attachments")) {
                // The switch in the row turns as a tap turns it.
                ((android.widget.Checkable) list.getAdapter().getView(i, null, list)
                        .findViewById(R.id.switch_preferenceExt)).toggle();
            }
        }
        // Turning the switch on stores the choice and starts the attachment service with the
        // download-over-WLAN action.
        assertTrue(MailPrefs.get(context).getBackgroundAttachments());
        Intent started = shadowOf(settings.getApplication()).getNextStartedService();
        assertEquals(AttachmentDownloadService.ACTION_DOWNLOAD_IN_WLAN, started.getAction());

        // Reports a connected Wi-Fi network before the service handles the intent.
        shadowOf((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI,
                        0, true, android.net.NetworkInfo.State.CONNECTED));
        // The service is created from the intent the settings started, and onHandleIntent is
        // called by reflection so its work runs on this thread.
        org.robolectric.android.controller.ServiceController<AttachmentDownloadService> service =
                Robolectric.buildService(AttachmentDownloadService.class, started).create();
        ReflectionHelpers.callInstanceMethod(service.get(), "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, started));
        // The paused attachment now reads STATE_SAVED.
        assertEquals(com.android.mail.providers.Attachment.STATE_SAVED, (int) com.android.emailcommon.utility.Utility
                .getFirstRowInt(context, EmailContent$Attachment.CONTENT_URI, new String[] {"uiState"},
                        null, null, null, 0, -1));
    }
}
