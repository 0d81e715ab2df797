/*
 * Runs an Exchange account's inbox jobs from the mail launcher against EasServer, which each test
 * starts anew. setUp clears FetchBodyControler's static instance, then saves an account whose
 * receive HostAuth points at the server, and an inbox tied to COLLECTION with sync key "1".
 * message puts each item on the server and in the provider, so a test can compare server.items and
 * server.fetched with rows read through column. A refresh comes from a pull on the list or from
 * the uirefresh URI; tests poll until server, provider and body fetcher settle, and tearDown joins
 * the worker threads before closing the server.
 */
package com.android.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.android.email.provider.EmailProvider;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Body;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.android.exchange.service.FetchBodyControler;
import com.android.mail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import servers.EasServer;
import testing.Mail;
import testing.Views;

/** Jobs of an Exchange account's inbox against the stand-in EAS server. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeJobsTest {
    /**
     * Tests space messages 1000 ms apart around DATE, so the timeStamp DESC order used by column
     * is fixed.
     */
    private static final long DATE = 1583064000000L;
    private static final String COLLECTION = "inbox-collection";

    private Context context;
    private EasServer server;
    private Account account;
    private Mailbox inbox;

    @Before
    public void setUp() throws Exception {
        Views.resetClicks();
        // The body queue lives as long as the app's process; each test is a new app.
        ReflectionHelpers.setStaticField(FetchBodyControler.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
        Mail.providers();
        server = new EasServer("me@example.com", "secret");
        account = new Account();
        account.displayName = "Exchange";
        account.emailAddress = "me@example.com";
        // The receive settings reach this test's server port with the login it expects;
        // aRefreshWithAWrongPasswordSaysCouldNotSignIn later overwrites this password in the
        // stored row.
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        recv.setConnection("eas", "127.0.0.1", server.port(), 0);
        recv.setLogin("me@example.com", "secret");
        account.save(context);
        inbox = new Mailbox();
        inbox.mAccountKey = account.id;
        inbox.mType = Mailbox.TYPE_INBOX;
        inbox.mDisplayName = "Inbox";
        inbox.mServerId = COLLECTION;
        // The starting sync key is "1": after a failed sync the test expects it unchanged, and
        // after a good one it expects the server's new key.
        inbox.mSyncKey = "1";
        inbox.save(context);
    }

    /** The refresh and body threads end before the test's app goes. */
    @After
    public void tearDown() throws InterruptedException {
        // Threads are found by name among all live threads, and each join waits at most 10 s, so a
        // thread still running after that is left behind and teardown goes on.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("EasSync") || thread.getName().equals("FetchBody")) {
                thread.join(10000);
            }
        }
        // startList turns touch mode on, so it is set back here to keep it from carrying over into
        // the next test.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        server.close();
    }

    /** A message of the inbox that the server holds too; flagLoaded 2 is partly loaded. */
    private long message(String serverId, String subject, long time, int flagLoaded) {
        // The server body is "<p>Body of " plus the subject, as in "<p>Body of Oldest</p>", which
        // the body checks look for.
        server.addItem(COLLECTION, serverId, "<p>Body of " + subject + "</p>");
        ContentValues values = new ContentValues();
        values.put("subject", subject);
        values.put("fromList", "Ann <ann@example.com>");
        values.put("timeStamp", time);
        values.put("flagLoaded", flagLoaded);
        values.put("mailboxKey", inbox.mId);
        values.put("accountKey", account.id);
        values.put("syncServerId", serverId);
        // The provider row gets no body; syncServerId links it to the server item and is what the
        // deleted-table checks read back.
        return ContentUris.parseId(context.getContentResolver().insert(
                EmailContent$Message.CONTENT_URI, values));
    }

    /**
     * Rows come in timeStamp DESC order, so messages at DATE, DATE - 1000 and DATE - 2000 read
     * newest first; a null where reads every row.
     */
    private List<String> column(Uri uri, String name, String where) {
        List<String> values = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri, new String[] {name}, where, null,
                "timeStamp DESC")) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private ConversationListFragment startList() throws InterruptedException {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MailActivityEmail activity = Robolectric.buildActivity(MailActivityEmail.class).setup()
                .windowFocusChanged(true).get();
        AbstractActivityController controller =
                (AbstractActivityController) activity.controllerStack.getTopController();
        // Waits for at least one list child and the arrow drawables, so the drags and taps that
        // follow land on rows that are laid out.
        testing.MainLooper.idleUntil(() -> controller.getListFragment() != null
                && controller.getListFragment().mListView.getChildCount() > 0);
        ConversationListFragment list = controller.getListFragment();
        testing.MainLooper.idleUntil(() -> list.mConversationListView.arrowDrawablesLoaded);
        return list;
    }

    private static void pullToRefresh(ConversationListFragment list) {
        Views.drag(list.mConversationListView, 100, 150, 450);
    }

    private boolean bodiesDone() {
        // Because setUp cleared the static instance, this reads the running flag of a queue
        // created inside the current test.
        return !FetchBodyControler.getInstance(context).running;
    }

    @Test
    public void deletedMessagesGoFromTheServerOnRefresh() throws Exception {
        message("s1", "First", DATE, 1);
        message("s2", "Second", DATE - 1000, 1);
        message("s3", "Third", DATE - 2000, 1);
        ConversationListFragment list = startList();

        // After the right action button, a drag across child 1 should leave two conversations
        // selected, and action button three then deletes them; their server ids s1 and s2 wait in
        // the deleted table until a refresh.
        list.mRightActionButton.performClick();
        ShadowLooper.idleMainLooper();
        View first = list.mListView.getChildAt(1);
        Views.drag(list.mConversationListView, 10, first.getTop() + 20, first.getBottom() + 20);
        assertEquals(2, list.mSelectionSet.size());
        list.mActionButtonThree.performClick();
        // The rows slide out as the screen is drawn.
        Views.drawUntil(list.getActivity(), () -> list.getConversationCursor().getCount() == 1);
        assertEquals(List.of("s1", "s2"),
                column(EmailContent$Message.DELETED_CONTENT_URI, "syncServerId", null));

        pullToRefresh(list);
        // Done means the server holds one item and the deleted table is empty, so both deletes
        // reached the server and their local records were cleared.
        testing.MainLooper.idleUntil(() -> server.items(COLLECTION).size() == 1
                && column(EmailContent$Message.DELETED_CONTENT_URI, "_id", null).isEmpty());
        assertEquals(Set.of("s3"), server.items(COLLECTION));
        assertEquals(List.of("s3"), column(EmailContent$Message.CONTENT_URI, "syncServerId", null));
        assertEquals(server.syncKey(COLLECTION),
                Mailbox.restoreMailboxWithId(context, inbox.mId).mSyncKey);
    }

    @Test
    public void refreshFetchesPartlyLoadedBodiesNewestFirst() throws Exception {
        // Three partly loaded messages sit at DATE - 2000, DATE - 1000 and DATE, and a fully
        // loaded one at DATE + 1000. The test expects only the partly loaded ones to be fetched,
        // newest first, so s4 never appears in server.fetched.
        long oldest = message("s1", "Oldest", DATE - 2000, 2);
        message("s2", "Middle", DATE - 1000, 2);
        message("s3", "Newest", DATE, 2);
        message("s4", "Whole", DATE + 1000, 1);
        ConversationListFragment list = startList();

        pullToRefresh(list);
        testing.MainLooper.idleUntil(() -> column(EmailContent$Message.CONTENT_URI, "_id",
                "flagLoaded=2").isEmpty() && bodiesDone());
        assertEquals(List.of("s3", "s2", "s1"), server.fetched());
        try (Cursor c = context.getContentResolver().query(EmailContent$Body.CONTENT_URI,
                new String[] {"htmlContent"}, "messageKey=" + oldest, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("<p>Body of Oldest</p>", c.getString(0));
        }
    }

    private void refresh() throws InterruptedException {
        // Querying the uirefresh URI for the inbox asks for a sync without the UI; the wait then
        // reads syncStatus from column 0 of the mailbox row, with -1 if there is none, until it is
        // 0.
        context.getContentResolver().query(EmailProvider.uiUri("uirefresh", inbox.mId), null,
                null, null, null);
        testing.MainLooper.idleUntil(() -> Utility.getFirstRowInt(context, Mailbox.CONTENT_URI,
                new String[] {"syncStatus"}, "_id=" + inbox.mId, null, null, 0, -1) == 0);
    }

    @Test
    public void anErrorStatusLeavesTheRowsForTheNextRefresh() throws Exception {
        message("s1", "Partly loaded", DATE, 2);
        long deleted = message("s2", "Deleted", DATE - 1000, 1);
        // A delete through SYNCED_CONTENT_URI leaves s2 in the deleted table, as the assertion
        // below shows, waiting for a sync to send it.
        context.getContentResolver().delete(
                ContentUris.withAppendedId(EmailContent$Message.SYNCED_CONTENT_URI, deleted), null,
                null);
        // The server fails with code 8 until fail(0). Under that failure the test expects s1's
        // body to be requested, the s2 delete to stay queued, the sync key to stay "1" and s1 to
        // keep flagLoaded 2.
        server.fail(8);

        refresh();
        testing.MainLooper.idleUntil(() -> server.fetched().contains("s1") && bodiesDone());
        assertEquals(List.of("s2"),
                column(EmailContent$Message.DELETED_CONTENT_URI, "syncServerId", null));
        assertEquals(Set.of("s1", "s2"), server.items(COLLECTION));
        assertEquals("1", Mailbox.restoreMailboxWithId(context, inbox.mId).mSyncKey);
        assertEquals(List.of("2"), column(EmailContent$Message.CONTENT_URI, "flagLoaded", null));

        server.fail(0);
        refresh();
        // After fail(0), a second refresh asks for s1's body again, so fetched holds two entries;
        // the delete reaches the server and s1 ends with flagLoaded 1.
        testing.MainLooper.idleUntil(() -> server.fetched().size() == 2 && bodiesDone());
        assertTrue(column(EmailContent$Message.DELETED_CONTENT_URI, "_id", null).isEmpty());
        assertEquals(Set.of("s1"), server.items(COLLECTION));
        assertEquals(List.of("1"), column(EmailContent$Message.CONTENT_URI, "flagLoaded", null));
    }

    @Test
    public void aRefreshWithAWrongPasswordSaysCouldNotSignIn() throws Exception {
        long deleted = message("s1", "Deleted", DATE, 1);
        message("s2", "Kept", DATE - 1000, 1);
        context.getContentResolver().delete(
                ContentUris.withAppendedId(EmailContent$Message.SYNCED_CONTENT_URI, deleted), null,
                null);
        // Only the stored password changes, while the server still expects "secret", so the pulled
        // refresh cannot sign in; the test checks the toast text and a lastSyncResult of 2 on the
        // inbox.
        HostAuth recv = HostAuth.restoreHostAuthWithId(context, account.hostAuthKeyRecv);
        recv.setLogin("me@example.com", "wrong");
        recv.update(context, recv.toContentValues());
        ConversationListFragment list = startList();

        pullToRefresh(list);
        testing.MainLooper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Couldn't sign in", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Utility.getFirstRowInt(context, Mailbox.CONTENT_URI,
                new String[] {"lastSyncResult"}, "_id=" + inbox.mId, null, null, 0, -1));
    }

    /** The opened message's body is asked for first (single priority), the others follow. */
    @Test
    public void openingAPartlyLoadedMessageShowsTheServersBodyFetchedFirst() throws Exception {
        // All three messages are partly loaded when "Oldest" is tapped. The wait ends once the
        // webview's last loaded data holds "Body of Oldest", and the other bodies then follow
        // newest first, which gives the order s1, s3, s2.
        message("s1", "Oldest", DATE - 2000, 2);
        message("s2", "Middle", DATE - 1000, 2);
        message("s3", "Newest", DATE, 2);
        ConversationListFragment list = startList();
        Views.tapConversation(list.mListView, "Oldest");
        AbstractActivityController controller = (AbstractActivityController)
                ((MailActivityEmail) list.getActivity()).controllerStack.getTopController();
        testing.MainLooper.idleUntil(() -> {
            ConversationViewFragment view = (ConversationViewFragment) controller
                    .getParentFragment().getChildFragmentManager()
                    .findFragmentById(R.id.conversation_container);
            WebView web = view == null || view.getView() == null ? null
                    : (WebView) view.getView().findViewById(R.id.webview);
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null
                    && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Body of Oldest");
        });
        testing.MainLooper.idleUntil(() -> server.fetched().size() == 3 && bodiesDone());
        assertEquals(List.of("s1", "s3", "s2"), server.fetched());
    }
}
