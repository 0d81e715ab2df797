/*
 * Drives the mail launcher under Robolectric against a provider seeded by the Mail helpers and
 * checks the conversation list. setUp builds the providers, one account and its inbox before each
 * test; start launches the activity, drains the main looper and returns the list fragment, whose
 * rows subjects reads back. One test leaves the inbox empty, delivers a message to an IMAP server
 * and drags a finger down the list with pullDown. The other seeds three messages, then types and
 * erases a search query over and over before checking the final hits.
 */
package com.android.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.browse.ConversationCursor;

import com.icegreen.greenmail.util.GreenMail;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Mail;
import testing.MainLooper;

/** List jobs from the launcher: pull-down on an empty inbox, a search typed and erased. */
@RunWith(RobolectricTestRunner.class)
public class EmptyInboxAndSearchJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Account account;
    private Mailbox inbox;
    private MailActivityEmail activity;

    @Before
    public void setUp() {
        Mail.providers();
        account = Mail.account("Work", "me@example.com");
        inbox = Mail.mailbox(account, Mailbox.TYPE_INBOX, "Inbox");
    }

    /**
     * Timestamps are 1000 minus the subject length, so "Budget" gets 994, "Lunch plans" 989 and
     * "Lunch on Friday" 985; the order of rows is fixed by the subjects alone.
     */
    private void message(String subject) {
        // Shorter subjects are newer.
        Mail.insert(Mail.message(account, inbox.mId, subject, "Ann <ann@example.com>",
                1000 - subject.length()), null);
    }

    private ConversationListFragment start() {
        activity = Robolectric.buildActivity(MailActivityEmail.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((AbstractActivityController) activity.controllerStack.getTopController()).getListFragment();
    }

    /** The subjects of the list's conversation rows. */
    private static List<String> subjects(ConversationListFragment list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.mListView.getAdapter();
        // The null check gives an empty list while the list has no adapter yet, and items that are
        // not a ConversationCursor are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ConversationCursor) {
                rows.add(((ConversationCursor) adapter.getItem(i)).getConversation().subject);
            }
        }
        return rows;
    }

    /** A finger drawn down the screen from the view's top by 300 px, in steps of 10 px. */
    private void pullDown(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View screen = activity.getWindow().getDecorView();
        float x = at[0] + 100;
        float y = at[1] + 50;
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Thirty ACTION_MOVE events, 10 ms and 10 px apart, carry the finger from y to y + 300,
        // and idling after each one lets the list handle every step before the next arrives.
        for (int i = 1; i <= 30; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 310, MotionEvent.ACTION_UP, x, y + 300, 0));
    }

    @Test
    public void pullingDownAnEmptyInboxFetchesTheServersMail() throws Exception {
        GreenMail server = Mail.imapServer(account, "secret");
        try {
            Mail.deliver(server, "Ann <ann@example.com>", "Welcome", "Hello");
            ConversationListFragment list = start();
            // Pulling starts only once the arrow drawables are loaded and the empty view shows, so
            // the drag acts on a ready, visibly empty list.
            MainLooper.idleUntil(() -> list.mConversationListView.arrowDrawablesLoaded
                    && list.mEmptyView.getVisibility() == View.VISIBLE);

            pullDown(list.mConversationListView);
            MainLooper.idleUntil(() -> subjects(list).size() == 1);
            assertEquals("[Welcome]", subjects(list).toString());
            assertEquals(View.GONE, list.mEmptyView.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSearchTypedAndErasedKeyByKeyEndsOnTheRightHits() throws Exception {
        message("Lunch on Friday");
        message("Lunch plans");
        message("Budget");
        ConversationListFragment list = start();
        list.mSearchEditText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AbstractActivityController controller = (AbstractActivityController) list.mController;
        Editable field = list.mSearchEditText.getText();
        // Each of four rounds types "lunch on fri" one key at a time, then deletes back to
        // "lunch". Thread.sleep(round) waits 0, 1, 2 and then 3 ms of real time between keys,
        // which changes how the searches started by each key overlap.
        for (int round = 0; round < 4; round++) {
            for (char key : "lunch on fri".toCharArray()) {
                field.append(key);
                Thread.sleep(round);
                shadowOf(Looper.getMainLooper()).idle();
            }
            while (field.length() > "lunch".length()) {
                field.delete(field.length() - 1, field.length());
                Thread.sleep(round);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The field ends as "lunch", so once local search stops loading the test expects both
        // Lunch messages, newest first: "Lunch plans" (989) before "Lunch on Friday" (985).
        MainLooper.idleUntil(() -> !controller.isLocalSearchLoading());
        assertEquals("[Lunch plans, Lunch on Friday]", subjects(list).toString());
    }
}
