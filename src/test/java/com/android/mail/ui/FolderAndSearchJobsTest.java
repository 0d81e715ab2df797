/*
 * Drives the mail app's launcher activity under Robolectric against mail written straight into the
 * email provider. It then checks the conversation list after folder switches, emptying the trash,
 * the sent filter, opening a thread, and local and server search. setUp makes a "Work" account
 * with an inbox before each test, and start() builds the activity. list() and controller() fetch
 * the fragment from the top controller on every call, because taps can swap the fragment the list
 * shows. rows() turns the adapter into a list of strings so each assertion compares one joined
 * text, and main-looper idling follows each tap so posted work finishes before checks.
 */
package com.android.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testing.MainLooper.idle;
import static testing.MainLooper.idleUntil;
import static testing.Views.find;
import static testing.Views.tapConversation;
import static testing.Views.tapRow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.R;
import com.android.mail.browse.ConversationCursor;
import com.android.mail.browse.ConversationListFooterView;
import com.android.mail.browse.EditItemView;

import com.icegreen.greenmail.util.GreenMail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testing.Mail;

/** The jobs on folders and search, each from the launcher on mail written through the provider. */
@RunWith(RobolectricTestRunner.class)
public class FolderAndSearchJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Set by setUp before each test; activity stays null until start(), so controller() and list()
     * only work after start().
     */
    private Account work;
    private long inbox;
    private MailActivityEmail activity;

    @Before
    public void setUp() {
        Mail.providers();
        work = Mail.account("Work", "me@example.com");
        inbox = mailbox(work, Mailbox.TYPE_INBOX, "Inbox");
    }

    private long mailbox(Account account, int type, String name) {
        // Returns the new mailbox's row id, the key that message() files mail under and messages()
        // counts by.
        return Mail.mailbox(account, type, name).mId;
    }

    private void message(Account account, long mailbox, String subject, String from, long time) {
        // The time decides list order, newest first: with Re: Trip at 3000 and Invoice at 2000 the
        // list reads [Re: Trip, Invoice].
        Mail.insert(Mail.message(account, mailbox, subject, from, time), null);
    }

    private int messages(long mailbox) {
        // Asks only for _id rows whose mailboxKey equals the id, so the count reflects the
        // provider itself, independent of what the UI shows.
        Cursor c = resolver.query(EmailContent$Message.CONTENT_URI, new String[] {"_id"},
                "mailboxKey=?", new String[] {Long.toString(mailbox)}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Starts the launcher and returns the list it shows. */
    private ConversationListFragment start() {
        activity = Robolectric.buildActivity(MailActivityEmail.class).setup().windowFocusChanged(true)
                .get();
        // Drains the work posted during launch so the first list load has landed before list() is
        // read.
        idle();
        return list();
    }

    private AbstractActivityController controller() {
        // Throws ClassCastException if the top controller is not an AbstractActivityController.
        return (AbstractActivityController) activity.controllerStack.getTopController();
    }

    private ConversationListFragment list() {
        return controller().getListFragment();
    }

    /** The texts of the list's rows: a conversation's subject, or what a header row shows. */
    private static List<String> rows(ConversationListFragment list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.mListView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Conversation rows are read from the cursor; other rows are rendered and read through
            // their first TextView, which is how section headers and the "No more local results"
            // footer text show up in the result.
            Object item = adapter.getItem(i);
            if (item instanceof ConversationCursor) {
                rows.add(((ConversationCursor) item).getConversation().subject);
            } else if (adapter.getItemViewType(i) != ListView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                TextView text = find(adapter.getView(i, null, list.mListView), TextView.class);
                if (text != null) {
                    rows.add(text.getText().toString());
                }
            }
        }
        return rows;
    }

    /** A finger's tap on the view, which only an enabled view takes. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up land on the same point 50 ms apart. Unlike performClick, the event goes
        // through the view's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Opens the search bar and types the query; returns when the local results show. */
    private ConversationListFragment search(String query) throws InterruptedException {
        ConversationListFragment list = list();
        // Opens the search bar, and the 400 ms idle lets its opening run its course before text
        // goes in.
        list.mSearchEditText.performClick();
        testing.MainLooper.idleFor(400);
        list.mSearchEditText.setText(query);
        // Typing starts the local search; the loop idles until the controller reports it is no
        // longer loading.
        idleUntil(() -> !controller().isLocalSearchLoading());
        return list;
    }

    @Test
    public void emptyingTheTrashDeletesItsMessagesForGood() {
        long trash = mailbox(work, Mailbox.TYPE_TRASH, "Trash");
        message(work, inbox, "Kept", "Ann <ann@example.com>", 3000);
        message(work, trash, "Old offer", "Bob <bob@example.com>", 2000);
        message(work, trash, "Older offer", "Cy <cy@example.com>", 1000);
        ConversationListFragment list = start();

        // Opens the folder dialog; picking a row must close it, and list() is read again because
        // the fragment may be swapped.
        list.mLeftActionButton.performClick();
        idle();
        Dialog folders = ShadowDialog.getLatestDialog();
        tapRow((ListView) folders.findViewById(R.id.folder_dialog_list), "Trash");
        assertFalse(folders.isShowing());
        list = list();
        assertEquals("Trash", ((TextView) list.getView().findViewById(R.id.title)).getText().toString());
        // Only the two trash messages show, newest first; the inbox one stays out.
        assertEquals("[Old offer, Older offer]", rows(list).toString());

        // Asks for a confirmation dialog; only its positive button empties the trash.
        list.mNavButtonTwo.performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Checks the provider, not just the list: the trash is empty and the inbox still has its
        // one message.
        assertEquals(0, messages(trash));
        assertEquals(1, messages(inbox));
        assertEquals("[]", rows(list).toString());
    }

    @Test
    public void sentFilterSwitchesTheSentFolderToTheMailNotSentYet() {
        long sent = mailbox(work, Mailbox.TYPE_SENT, "Sent");
        long outbox = mailbox(work, Mailbox.TYPE_OUTBOX, "Outbox");
        message(work, sent, "Report", "me@example.com", 2000);
        message(work, outbox, "Waiting reply", "me@example.com", 1000);
        ConversationListFragment list = start();
        // In the inbox the sent filter rests at translation 0.
        assertEquals(0, list.mSentFilterCheckbox.getTranslationX(), 0);
        list.mLeftActionButton.performClick();
        idle();
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.folder_dialog_list), "Sent");
        list = list();
        assertEquals("[Report]", rows(list).toString());
        // The filter slides in from beyond the search bar's right edge.
        testing.MainLooper.idleFor(400);
        // After switching to Sent and 400 ms of animation, the filter sits exactly one width to
        // the left.
        assertEquals(-list.mSentFilterCheckbox.getWidth(), list.mSentFilterCheckbox.getTranslationX(), 0);

        list.mSentFilterCheckbox.performClick();
        idle();
        // The popup must hold the sent filter view before its "Not sent" row is tapped; that row
        // switches the list to the outbox message.
        assertEquals(list.mSentFilterView, list.mPopupWindow.getContentView());
        tapRow(list.mSentFilterList, "Not sent");
        assertEquals("[Waiting reply]", rows(list).toString());
    }

    @Test
    public void tappingAThreadOpensTheListOfItsMessages() {
        message(work, inbox, "Trip", "Ann <ann@example.com>", 1000);
        message(work, inbox, "Re: Trip", "Bob <bob@example.com>", 3000);
        message(work, inbox, "Invoice", "Cy <cy@example.com>", 2000);
        ConversationListFragment list = start();
        // Trip and Re: Trip show as one row under the newer subject, followed by Invoice.
        assertEquals("[Re: Trip, Invoice]", rows(list).toString());

        tapConversation(list.mListView, "Re: Trip");
        // Re-read because the tap puts the message-list fragment, with its own tag, in place of
        // the conversation list.
        ConversationListFragment messages = list();
        assertEquals("tag-conversation-message-list", messages.getTag());
        // The opened thread yields three rows for its two messages, newest first.
        assertEquals("[Re: Trip, Re: Trip, Trip]", rows(messages).toString());

        // The third action button goes back; the original tag and rows must return.
        messages.mThirdActionButton.performClick();
        idle();
        assertEquals("tag-conversation-list", list().getTag());
        assertEquals("[Re: Trip, Invoice]", rows(list()).toString());
    }

    @Test
    public void quickSearchFindsTheAccountsMailInTheChosenFields() throws Exception {
        message(work, inbox, "Budget 2027", "Cy <cy@example.com>", 3000);
        message(work, inbox, "Lunch", "Budget Office <office@example.com>", 2000);
        message(work, inbox, "Holiday", "Ann <ann@example.com>", 1000);
        Account home = Mail.account("Home", "me@example.net");
        message(home, mailbox(home, Mailbox.TYPE_INBOX, "Inbox"), "Budget at home", "Dad <dad@example.net>", 4000);
        start();

        ConversationListFragment list = search("budget");
        // "budget" matches the subject of Budget 2027 and the sender name of Lunch, but not
        // Holiday, and not the Home account's mail, since search stays within the current account.
        assertEquals("[Budget 2027, Lunch, No more local results]", rows(list).toString());

        list.mFolderSwitchButton.performClick();
        idle();
        assertEquals(list.mFolderDrawerView, list.mPopupWindow.getContentView());
        // Limiting the fields to Subject reruns the search and drops Lunch, whose match was only
        // in the sender.
        tapRow(list.mFolderList, "Subject");
        idleUntil(() -> !controller().isLocalSearchLoading());
        assertEquals("[Budget 2027, No more local results]", rows(list).toString());

        // Closing the search brings back the whole inbox, Holiday included.
        list.mSearchCloseView.performClick();
        idle();
        assertEquals("[Budget 2027, Lunch, Holiday]", rows(list).toString());
    }

    @Test
    public void quickSearchFindsMailByARecipientWithoutCc() throws Exception {
        message(work, inbox, "Budget 2027", "Cy <cy@example.com>", 3000);
        ContentValues toTeam = Mail.message(work, inbox, "Lunch", "Ann <ann@example.com>", 2000);
        // Only the To field is set, with no Cc value, so the hit must come from the recipient
        // alone.
        toTeam.put("toList", "Team <team@example.com>");
        Mail.insert(toTeam, null);
        start();

        ConversationListFragment list = search("team@example.com");
        assertEquals("[Lunch, No more local results]", rows(list).toString());
    }

    @Test
    public void serverSearchAddsTheServersHitsUnderTheirAccountsHeader() throws Exception {
        // Starts an IMAP server for the Work account; the finally block stops it even when an
        // assertion fails.
        GreenMail server = Mail.imapServer(work, "secret");
        try {
            // This message lives only on the server, so local search finds just Budget 2027.
            Mail.deliver(server, "Ann <ann@example.com>", "Budget draft", "Numbers inside");
            message(work, inbox, "Budget 2027", "Cy <cy@example.com>", 3000);
            start();
            ConversationListFragment list = search("budget");
            assertEquals("[Budget 2027, No more local results]", rows(list).toString());

            ConversationListFooterView footer = (ConversationListFooterView) list.mListAdapter.listFooter;
            assertEquals(4, footer.currentState);
            // A real touch rather than performClick, so the load-more view must be enabled to take
            // it.
            touch(footer.loadMoreView);
            // Waits for four rows: a header and one hit for the local results, and the same for
            // the server's.
            idleUntil(() -> rows(list).size() == 4);
            assertEquals("[Results on this phone in Work, Budget 2027, Results from Work, Budget draft]",
                    rows(list).toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theAccountPopupAndTheFolderListSwitchAccounts() throws Exception {
        message(work, inbox, "Budget 2027", "Cy <cy@example.com>", 3000);
        Account home = Mail.account("Home", "me@example.net");
        long homeInbox = mailbox(home, Mailbox.TYPE_INBOX, "Inbox");
        message(home, homeInbox, "Budget at home", "Dad <dad@example.net>", 2000);
        message(home, homeInbox, "Garden", "Mum <mum@example.net>", 1000);
        start();

        ConversationListFragment list = search("budget");
        assertEquals("[Budget 2027, No more local results]", rows(list).toString());
        // The account popup must be showing; picking Home reruns the search in that account.
        list.mAccountSwitchButton.performClick();
        idle();
        assertEquals(list.mAccountDrawerView, list.mPopupWindow.getContentView());
        tapRow(list.mAccountList, "Home");
        idleUntil(() -> !controller().isLocalSearchLoading());
        assertEquals("Home", list.mAccountNameView.getText().toString());
        assertEquals("[Budget at home, No more local results]", rows(list).toString());
        list.mSearchCloseView.performClick();
        idle();

        // The folder dialog also lists accounts; tapping "Home" opens Home's inbox, which shows
        // both of its messages.
        list.mLeftActionButton.performClick();
        idle();
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.folder_dialog_list), "Home");
        assertEquals("Home", list().mAccountDisplayName.getText().toString());
        assertEquals("[Budget at home, Garden]", rows(list()).toString());
    }

    @Test
    public void searchResultsOfAnotherAccountMoveToAFolderOfTheirAccount() throws Exception {
        Account home = Mail.account("Home", "me@example.net");
        long homeInbox = mailbox(home, Mailbox.TYPE_INBOX, "Inbox");
        long homeArchive = mailbox(home, 1, "Home archive");
        message(home, homeInbox, "Budget at home", "Dad <dad@example.net>", 2000);
        start();
        ConversationListFragment list = search("budget");
        list.mAccountSwitchButton.performClick();
        idle();
        tapRow(list.mAccountList, "Home");
        idleUntil(() -> !controller().isLocalSearchLoading());

        // The right action button must turn rows into EditItemView, since the second child is cast
        // to one and its conversation item is clicked to select the Home message.
        list.mRightActionButton.performClick();
        idle();
        ((EditItemView) list.mListView.getChildAt(1)).conversationItem.performClick();
        idle();
        list.mActionButtonFour.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The move dialog's list is the first child of its custom area; choosing Home archive
        // files the selected message there.
        tapRow((ListView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0),
                "Home archive");
        // Idles until the provider counts one message in Home archive, instead of idling a fixed
        // number of times.
        idleUntil(() -> messages(homeArchive) == 1);
    }
}
