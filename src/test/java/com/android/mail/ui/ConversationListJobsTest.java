/*
 * Drives MailActivityEmail's inbox list under Robolectric on messages inserted straight into the
 * provider. setUp creates an account with an Inbox, message() inserts one row with its read and
 * star flags, and startList launches the activity in touch mode and waits for the list fragment to
 * lay out rows. The tests check row drawing and accessibility text, pull-to-refresh and loading
 * more, the selection bar's star, read, delete and move buttons, and the sent filter after a
 * thread is closed. column() reads one message column newest first, so each expected list follows
 * the messages' timestamps.
 */
package com.android.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.idle;
import static testing.Views.drag;
import static testing.Views.drawUntil;
import static testing.Views.resetClicks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.android.mail.R;
import com.android.mail.browse.EditItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;

import testing.Mail;

/** The inbox's list jobs, each started from the launcher on messages written through the provider. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListJobsTest {
    /** 1 March 2020, shown as a date. */
    private static final long DATE = 1583064000000L;

    private Context context;
    private Account account;
    private Mailbox inbox;

    /** Keeps the texts drawn on it. */
    static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        TextCanvas() {
            super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // Keeps only the start to end range that is actually drawn, not the whole sequence.
            texts.add(text.subSequence(start, end).toString());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Before
    public void setUp() {
        resetClicks();
        context = RuntimeEnvironment.getApplication();
        Mail.providers();
        account = Mail.account("Work", "me@example.com");
        inbox = Mail.mailbox(account, Mailbox.TYPE_INBOX, "Inbox");
    }

    /** Robolectric keeps the touch mode and statics from one test to the next, not the clock. */
    @After
    public void tearDown() {
        // startList turns touch mode on, and Robolectric would carry it into the next test, so it
        // is turned off here.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        resetClicks();
    }

    /**
     * Read and starred become 1 or 0 in flagRead and flagFavorite.
     */
    private void message(String subject, String from, long time, boolean read, boolean starred) {
        ContentValues values = Mail.message(account, inbox.mId, subject, from, time);
        values.put("flagRead", read ? 1 : 0);
        values.put("flagFavorite", starred ? 1 : 0);
        Mail.insert(values, null);
    }

    /** Starts the launcher and returns the inbox's list once its rows are laid out. */
    private ConversationListFragment startList() throws InterruptedException {
        // A phone that is touched is in touch mode: rows are not selected as by a keypad.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MailActivityEmail activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        AbstractActivityController controller =
                (AbstractActivityController) activity.controllerStack.getTopController();
        // The list fragment appears only after loading, so the test idles until it exists and its
        // list view has child rows.
        testing.MainLooper.idleUntil(() -> controller.getListFragment() != null
                && controller.getListFragment().mListView.getChildCount() > 0);
        return controller.getListFragment();
    }

    /**
     * Reads the inbox's syncTime; the refresh test expects 0 before the pull and a positive value
     * once the refresh has synced the folder.
     */
    private long syncTime() {
        return Utility.getFirstRowLong(context, Mailbox.CONTENT_URI, new String[] {"syncTime"},
                "_id=" + inbox.mId, null, null, 0);
    }

    @Test
    public void inboxListShowsSubjectsSendersDatesUnreadAndStar() throws Exception {
        message("Lunch on Friday", "Ann Lee <ann@example.com>", DATE, false, true);
        message("Report", "Bob <bob@example.com>", DATE - DateUtils.DAY_IN_MILLIS, true, false);
        ConversationListFragment list = startList();

        List<String> rows = new ArrayList<>();
        TextCanvas canvas = new TextCanvas();
        // Only EditItemView children are conversation rows; each is drawn onto the recording
        // canvas and its content description is kept.
        for (int i = 0; i < list.mListView.getChildCount(); i++) {
            View row = list.mListView.getChildAt(i);
            if (row instanceof EditItemView) {
                ((EditItemView) row).conversationItem.draw(canvas);
                rows.add(((EditItemView) row).conversationItem.getContentDescription().toString());
            }
        }
        assertEquals(rows.toString(), 2, rows.size());
        // The expected date text uses an abbreviated month.
        String date = DateUtils.formatDateTime(context, DATE,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        assertTrue(canvas.texts.toString(), canvas.texts.containsAll(List.of("Ann Lee",
                "Lunch on Friday", date, "Bob", "Report")));
        // Rows are newest first: Lunch on Friday is a day newer than Report, so row 0 is the
        // unread, starred one.
        assertTrue(rows.get(0), rows.get(0).contains("unread") && rows.get(0).contains("starred"));
        assertTrue(rows.get(1), !rows.get(1).contains("unread") && !rows.get(1).contains("starred"));
    }

    @Test
    public void pullDownRefreshesTheFolderAndPullUpLoadsMore() throws Exception {
        // Sixty messages one second apart give a known newest-first order.
        for (int i = 0; i < 60; i++) {
            message("Subject " + i, "Ann <ann@example.com>", DATE + i * 1000, true, false);
        }
        ConversationListFragment list = startList();
        ConversationListView view = list.mConversationListView;
        // The pull gesture is only tried once the view's arrow drawables have loaded.
        testing.MainLooper.idleUntil(() -> view.arrowDrawablesLoaded);

        assertEquals(0, syncTime());
        // A 300 pixel drag down, from y 150 to 450, starts the refresh.
        drag(view, 100, 150, 450);
        testing.MainLooper.idleUntil(() -> syncTime() > 0);
        assertTrue(view.refreshing);

        // The first load holds 50 of the 60 messages; after scrolling to the last row, a drag up
        // from y 250 to 30 loads the other 10.
        assertEquals(50, list.getConversationCursor().getCount());
        list.mListView.setSelection(list.mListView.getCount() - 1);
        idle();
        drag(view, 100, 250, 30);
        testing.MainLooper.idleUntil(() -> list.getConversationCursor().getCount() == 60);
    }

    @Test
    public void editBarStarsMarksReadAndUnreadAndDeletesTheSelectedRows() throws Exception {
        Mailbox trash = Mail.mailbox(account, Mailbox.TYPE_TRASH, "Trash");
        message("First", "Ann <ann@example.com>", DATE, false, false);
        message("Second", "Bob <bob@example.com>", DATE - 1000, true, false);
        message("Third", "Cat <cat@example.com>", DATE - 2000, true, false);
        ConversationListFragment list = startList();

        // The right action button enters the selection mode whose buttons the rest of the test
        // presses.
        list.mRightActionButton.performClick();
        idle();
        // A drag down the left edge selects the first two rows.
        View first = list.mListView.getChildAt(1);
        // Child 1 is the newest row; dragging at x 10 from 20 px below its top to 20 px below its
        // bottom ends inside the next row, so First and Second are selected.
        drag(list.mConversationListView, 10, first.getTop() + 20, first.getBottom() + 20);
        assertEquals(2, list.mSelectionSet.size());

        list.mActionButtonTwo.performClick();
        idle();
        // Newest first the order is First, Second, Third; the first press stars both selected rows
        // and the second press unstars them.
        assertEquals("[1, 1, 0]", column("flagFavorite"));
        list.mActionButtonTwo.performClick();
        idle();
        assertEquals("[0, 0, 0]", column("flagFavorite"));
        list.mActionButtonOne.performClick();
        idle();
        // First starts unread (0) and Second read (1); the first press leaves both unread, giving
        // [0, 0, 1], and the second marks both read.
        assertEquals("[0, 0, 1]", column("flagRead"));
        list.mActionButtonOne.performClick();
        idle();
        assertEquals("[1, 1, 1]", column("flagRead"));

        list.mActionButtonThree.performClick();
        // Deleting starts a slide-out animation on the rows before they leave the cursor.
        assertTrue(first.getAnimation() instanceof TranslateAnimation);
        // The rows sliding out take no taps; the kept one does.
        assertEquals("[false, false, true]", List.of(list.mListAdapter.isEnabled(0),
                list.mListAdapter.isEnabled(1), list.mListAdapter.isEnabled(2)).toString());
        Activity activity = list.getActivity();
        // Drawing frames lets the animations end; once only Third is left, First and Second have
        // moved to Trash and an undo bar is shown.
        drawUntil(activity, () -> list.getConversationCursor().getCount() == 1);
        assertEquals("[" + trash.mId + ", " + trash.mId + ", " + inbox.mId + "]", column("mailboxKey"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toast_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toast_bar_undo).getVisibility());
    }

    @Test
    public void sentFilterKeepsItsEntriesAfterAThreadIsClosed() throws Exception {
        message("Trip", "Ann <ann@example.com>", DATE - 1000, true, false);
        message("Re: Trip", "Bob <bob@example.com>", DATE, true, false);
        ConversationListFragment list = startList();
        // Tapping Re: Trip opens its thread as a message list fragment, recognised by its tag.
        testing.Views.tapConversation(list.mListView, "Re: Trip");
        ConversationListFragment messages =
                ((AbstractActivityController) list.mController).getListFragment();
        assertEquals("tag-conversation-message-list", messages.getTag());
        // The message list's third action button closes the thread, after which the inbox list
        // must be resumed with one sent filter entry per configured item.
        messages.mThirdActionButton.performClick();
        idle();

        assertTrue(list.isResumed());
        assertEquals(context.getResources().getStringArray(R.array.sent_filter_contents).length,
                list.mSentFilterAdapter.getCount());
    }

    @Test
    public void selectedRowsMoveThroughTheFolderDialogAndByADropOnAFolderRow() throws Exception {
        // A mailbox named Archive is the target of both moves.
        Mailbox archive = Mail.mailbox(account, 1, "Archive");
        message("First", "Ann <ann@example.com>", DATE, false, false);
        message("Second", "Bob <bob@example.com>", DATE - 1000, true, false);
        ConversationListFragment list = startList();
        list.mRightActionButton.performClick();
        idle();
        ((EditItemView) list.mListView.getChildAt(1)).conversationItem.performClick();
        idle();

        list.mActionButtonFour.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The folder list is the first child of the dialog's custom view.
        ListView folders =
                (ListView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        FolderItemView row = folderRow(folders, "Archive");
        // Clicking Archive at its position moves the selected row; the wait ends when the dialog
        // is closed and only Second remains.
        folders.performItemClick(row, folders.getPositionForView(row), 0);
        drawUntil(list.getActivity(), () -> !dialog.isShowing()
                && list.getConversationCursor().getCount() == 1);
        assertEquals("[" + archive.mId + ", " + inbox.mId + "]", column("mailboxKey"));

        // Nothing in the app starts a drag of conversations and the Folders button is hidden while
        // selecting: the folder list opens as that button opens it, and gets a drop as Android
        // delivers one.
        list.mRightActionButton.performClick();
        idle();
        ((EditItemView) list.mListView.getChildAt(1)).conversationItem.performClick();
        // Opens the folder list dialog on the list's parent fragment, then finds it by tag.
        FolderListFragment.showDialog(list.getParentFragment());
        idle();
        FolderListFragment folderList = (FolderListFragment) list.getParentFragment()
                .getChildFragmentManager().findFragmentByTag("folder-list-dialog");
        ListView folderRows =
                (ListView) folderList.mDialog.dialog.findViewById(R.id.folder_dialog_list);
        row = folderRow(folderRows, "Archive");
        // The drop point is the Archive row's centre in the folder list's own coordinates.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        // The events follow Android's order for one drag, from start through location and drop to
        // end.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            folderRows.dispatchDragEvent(
                    DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build());
        }
        // The drop moves Second as well, so the inbox ends empty.
        testing.MainLooper.idleUntil(() -> list.getConversationCursor().getCount() == 0);
        assertEquals("[" + archive.mId + ", " + archive.mId + "]", column("mailboxKey"));
    }

    /**
     * Searches only the rows currently laid out and throws an AssertionError when none has this
     * name.
     */
    private static FolderItemView folderRow(ListView folders, String name) {
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            if (row instanceof FolderItemView
                    && name.equals(((FolderItemView) row).nameView.getText().toString())) {
                return (FolderItemView) row;
            }
        }
        throw new AssertionError("no folder row " + name);
    }

    /** The column of the messages, newest first. */
    private String column(String name) {
        List<String> values = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(EmailContent$Message.CONTENT_URI,
                new String[] {name}, null, null, "timeStamp DESC")) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values.toString();
    }
}
