/*
 * Robolectric job tests of background mail checking. setUp builds a provider account with a synced
 * inbox and a synced second folder, pointed at a GreenMail IMAP server that holds two inbox
 * messages and one in a Work folder. sync() resolves the app's sync adapter service through the
 * package manager and checks that its metadata names the account type and the provider authority.
 * It then binds the service and calls onPerformSync directly. The tests cover four things: message
 * rows stored per mailbox, a folder's sync turned off through its settings screen, the check
 * frequency as the system account's periodic sync, and EmptyService starting while a draft is
 * minimized and stopping once it is restored.
 */
package com.android.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;
import static testing.MainLooper.idleUntil;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.compose.ComposeActivity;
import com.android.mail.compose.EmptyService;
import com.android.mail.ui.FloatMinimizeComposeView;
import com.android.mail.ui.MailSendView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import testing.Mail;
import testing.Views;

/**
 * The jobs of the background mail check through the app's sync adapter, a folder's sync
 * switch opened from the mail screen, the check frequency as the system account's periodic sync,
 * and the service that a minimized draft keeps running.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncJobsTest {
    /**
     * Namespace of the android: attributes read from the sync adapter's XML metadata.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The system account matching the provider account by address and the app's account type; the
     * sync and the periodic-sync checks are keyed on it.
     */
    private final android.accounts.Account system =
            new android.accounts.Account("me@example.com", "com.draberen.email.imap");
    private Account me;
    private Mailbox inbox;
    private Mailbox work;
    private GreenMail server;

    @Before
    public void setUp() throws Exception {
        // Resets MailSendView's static sInstance, so no instance is left over from an earlier
        // test.
        ReflectionHelpers.setStaticField(MailSendView.class, "sInstance", null);
        Views.resetClicks();
        // AsyncTask bodies run inline, so work started by the screens is done before the looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Mail.providers();
        me = Mail.account("Me", "me@example.com");
        server = Mail.imapServer(me, "secret");
        inbox = syncedMailbox(Mailbox.TYPE_INBOX, "Inbox");
        work = syncedMailbox(1, "Work");
        Mail.deliver(server, "ann@example.com", "Lunch", "At noon");
        Mail.deliver(server, "bob@example.com", "Report", "Attached");
        // Creates the Work folder directly on the server and gives it one message. After a full
        // sync, Work should then hold one row and the inbox two.
        server.getManagers().getImapHostManager().createMailbox(
                server.getManagers().getUserManager().getUser("me"), "Work").appendMessage(
                GreenMailUtil.createTextEmail("me@example.com", "cy@example.com", "Plan", "Monday",
                        server.getImap().getServerSetup()), new Flags(), new Date());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A mailbox whose sync is on. */
    private Mailbox syncedMailbox(int type, String name) {
        Mailbox mailbox = Mail.mailbox(me, type, name);
        // 1 marks the folder for syncing, and switching sync off in its settings is expected to
        // store 0.
        mailbox.mSyncInterval = 1;
        mailbox.save(context);
        return mailbox;
    }

    private int messages(Mailbox mailbox) {
        // Counts message rows whose mailboxKey is this mailbox's id; try-with-resources closes the
        // cursor.
        try (Cursor c = context.getContentResolver().query(EmailContent$Message.CONTENT_URI,
                new String[] {"_id"}, "mailboxKey=?", new String[] {Long.toString(mailbox.mId)},
                null)) {
            return c.getCount();
        }
    }

    /**
     * The sync manager's part, which does not run under Robolectric: it finds the app's sync
     * adapter for the account type and authority, binds its service and starts a sync.
     */
    private SyncResult sync() throws Exception {
        // Sync adapters are bound through this action, and limiting it to the app's package finds
        // the app's own service.
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
        PackageManager packages = context.getPackageManager();
        ServiceInfo info = packages.resolveService(bind, PackageManager.GET_META_DATA).serviceInfo;
        XmlResourceParser xml = info.loadXmlMetaData(packages, "android.content.SyncAdapter");
        // Skips the document start and anything before the root element, whose attributes are read
        // next.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals(system.type, xml.getAttributeValue(ANDROID, "accountType"));
        assertEquals(EmailContent.AUTHORITY, xml.getAttributeValue(ANDROID, "contentAuthority"));
        // The service class named in the resolved info is loaded by name, created through
        // Robolectric and bound with the same intent.
        Service service = Robolectric.buildService(
                Class.forName(info.name).asSubclass(Service.class), bind).create().get();
        service.onBind(bind);
        // The adapter is taken from the service's field named adapter, not from the binder that
        // onBind returned.
        AbstractThreadedSyncAdapter adapter = ReflectionHelpers.getField(service, "adapter");
        SyncResult result = new SyncResult();
        // Errors and counts from the sync land in result, and the provider client is closed
        // afterwards.
        try (ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(EmailContent.AUTHORITY)) {
            adapter.onPerformSync(system, new Bundle(), EmailContent.AUTHORITY, client, result);
        }
        return result;
    }

    private MailActivityEmail startMailScreen() {
        MailActivityEmail mail = Robolectric.buildActivity(MailActivityEmail.class).setup()
                .windowFocusChanged(true).get();
        idle();
        return mail;
    }

    private static Object listOf(MailActivityEmail mail) {
        return ReflectionHelpers.callInstanceMethod(mail.controllerStack.getTopController(),
                "getListFragment");
    }

    private static void click(View view) {
        // Moves the main looper clock 600 ms ahead before tapping, so delayed work posted by the
        // previous step has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        idle();
    }

    /** A finger held on the list's row that shows the text, until the long press. */
    private static void longPress(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Views.shows(row, text)) {
                // Aims at the row's centre in list coordinates, since the row's left and top are
                // relative to the list.
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                // Holds the finger past the long-press timeout plus a 600 ms margin; with a 500 ms
                // timeout, for example, the clock moves 1100 ms.
                shadowOf(Looper.getMainLooper()).idleFor(
                        Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 600));
                list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        // Only rows laid out as children of the list are searched, and the test fails if none
        // shows the text.
        throw new AssertionError("no row " + text);
    }

    /** The classes of the services started (or stopped) since the last look. */
    private static List<String> services(java.util.function.Supplier<Intent> next) {
        List<String> names = new java.util.ArrayList<String>();
        // Drains the shadow's queue: each call hands out the next recorded intent, and null once
        // none is left.
        for (Intent intent = next.get(); intent != null; intent = next.get()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void oneSyncFetchesTheNewMailOfEachFolderWhoseSyncIsOn() throws Exception {
        SyncResult result = sync();
        assertFalse(result.hasError());
        // Both folders with sync on get their mail: two messages in the inbox, one in Work.
        assertEquals(2, messages(inbox));
        assertEquals(1, messages(work));
    }

    @Test
    public void aFolderTurnedOffInItsSettingsFromTheFolderListIsNotFetched() throws Exception {
        MailActivityEmail mail = startMailScreen();
        // The list's left action button opens a dialog listing folders, and a long press on the
        // Work row starts that folder's MailboxSettings.
        click(ReflectionHelpers.<View>getField(listOf(mail), "mLeftActionButton"));
        longPress((ListView) ShadowDialog.getLatestDialog().findViewById(
                com.android.mail.R.id.folder_dialog_list), "Work");
        ActivityController<MailboxSettings> settings = Robolectric.buildActivity(
                MailboxSettings.class, shadowOf(mail).getNextStartedActivity()).setup();
        idle();
        Preference syncEnabled = settings.get().findPreference("sync_enabled");
        ListView rows = settings.get().getListView();
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == syncEnabled) {
                // Clicking the row of the sync_enabled preference flips it as a tap would.
                rows.performItemClick(adapter.getView(i, null, rows), i, adapter.getItemId(i));
            }
        }
        // The settings screen is closed through pause, stop and destroy before the stored interval
        // is polled.
        settings.pause().stop().destroy();
        idleUntil(() -> Mailbox.restoreMailboxWithId(context, work.mId).mSyncInterval == 0);

        assertFalse(sync().hasError());
        assertEquals(2, messages(inbox));
        // The second sync leaves Work empty while the inbox still gets both messages.
        assertEquals(0, messages(work));
    }

    @Test
    public void aWrongPasswordCountsAnErrorAndAddsNothing() throws Exception {
        // Points the account at the same port with a password the server rejects.
        Mail.pointAt(me, server.getImap().getPort(), "wrong");
        SyncResult result = sync();
        // Two I/O exceptions matches the two folders whose sync is on, and no rows are stored.
        assertEquals(2, result.stats.numIoExceptions);
        assertEquals(0, messages(inbox) + messages(work));
    }

    @Test
    public void theCheckFrequencyIsTheSystemAccountsPeriodicSync() throws Exception {
        AccountSettings settings = SettingsJobsTest.openSettings(context);
        SettingsJobsTest.tapRow(settings, "account_check_frequency");
        SettingsJobsTest.pick("Every 30 minutes");
        // The chosen frequency becomes the single periodic sync of the system account for the
        // provider authority; 30 minutes is 1800 seconds.
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(system, EmailContent.AUTHORITY);
        assertEquals(1, syncs.size());
        assertEquals(1800, syncs.get(0).period);

        SettingsJobsTest.tapRow(settings, "account_check_frequency");
        SettingsJobsTest.pick("Never");
        // Choosing Never leaves no periodic sync at all.
        assertTrue(ContentResolver.getPeriodicSyncs(system, EmailContent.AUTHORITY).isEmpty());
    }

    @Test
    public void aMinimizedDraftRunsEmptyServiceUntilItIsRestored() throws Exception {
        Mail.mailbox(me, Mailbox.TYPE_DRAFTS, "Drafts");
        MailActivityEmail mail = startMailScreen();
        // The list's compose button starts the compose screen, which is built from the intent the
        // mail screen started.
        click(ReflectionHelpers.<View>getField(listOf(mail), "mComposeButton"));
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
                shadowOf(mail).getNextStartedActivity()).setup().get();
        idle();
        FloatMinimizeComposeView icon = Views.minimize(compose, mail);
        // While the draft is minimized, EmptyService is among the services started through the
        // application.
        assertTrue(services(shadowOf(mail.getApplication())::getNextStartedService)
                .contains(EmptyService.class.getName()));

        // A tap on the icon brings the draft back.
        float[] matrix = new float[9];
        // The icon is placed by mMatrix, so its translation plus half the bitmap size gives the
        // centre; a translation of (10, 20) with a 40 by 40 bitmap puts the tap at (30, 40).
        icon.mMatrix.getValues(matrix);
        float x = matrix[Matrix.MTRANS_X] + icon.frontBitmap.getWidth() / 2f;
        float y = matrix[Matrix.MTRANS_Y] + icon.frontBitmap.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart, well under the long-press timeout, make a
        // tap.
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleUntil(() -> shadowOf(mail).peekNextStartedActivity() != null);
        // Building the compose screen from the intent the tap started restores the draft, after
        // which EmptyService must be reported stopped.
        Robolectric.buildActivity(ComposeActivity.class, shadowOf(mail).getNextStartedActivity())
                .setup();
        idleUntil(() -> services(shadowOf(mail.getApplication())::getNextStoppedService)
                .contains(EmptyService.class.getName()));
    }
}
