/*
 * Drives the VIP and blocked contact lists end to end under Robolectric. Each test writes messages
 * straight into the provider, opens a list from its row of the general settings, and adds
 * addresses through the recent-contacts picker. It then checks the rows the list draws, the
 * Contact and Message tables read back with raw SQL, and the SpecialContactsHelper cache. Rows
 * appear and slide through posted, self-reposting tasks, so helpers move the clock ahead in 16 ms
 * frames and redraw the window until a condition holds. The static helpers are package-visible for
 * reuse, and block() chains openList, addFromPicker and the block dialog in that order.
 */
package com.android.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.email.R;
import com.android.email.view.ContactEditItemView;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.providers.SpecialContactsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.mitara.app.MenuDialog;

/** The VIP and blocked lists as the settings' rows open them. */
@RunWith(RobolectricTestRunner.class)
public class ContactListJobsTest {
    private Context context;
    /**
     * Ids of the inbox and sent mailboxes made in setUp; message() files mail into them.
     */
    private long inbox;
    private long sent;
    /**
     * The settings activity that the last openList started, kept so a test can read a row summary
     * there after the list has changed it.
     */
    private Activity settings;

    @Before
    public void setUp() {
        // Clears the helper's singleton so each test builds a fresh cache from its own database
        // instead of reusing contacts that an earlier test cached.
        ReflectionHelpers.setStaticField(SpecialContactsHelper.class, "instance", null);
        testing.Views.resetClicks();
        // Runs AsyncTask work inline on the calling thread, so a load finishes before the next
        // step without waiting on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Puts the instrumentation in touch mode before any view is built, as it would be after a
        // real finger tap.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        context = RuntimeEnvironment.getApplication();
        // Both mailboxes belong to account 1; the picker lists inbox senders and sent recipients,
        // so mail filed there can be picked.
        inbox = RecentContactActivityTest.mailbox(Mailbox.TYPE_INBOX);
        sent = RecentContactActivityTest.mailbox(Mailbox.TYPE_SENT);
    }

    /**
     * Files a loaded message with neither flag set, leaving the VIP and blocked flags for the code
     * under test to write.
     */
    private void message(long mailbox, String from, String to, long time) {
        RecentContactActivityTest.message(mailbox, from, to, time, false, false);
    }

    /** "address:flagVIP/flagBlocked" of each row of the table, in id order. */
    private String column(String table, String address) {
        // Opens the provider's database file directly, bypassing the content provider, so the
        // assertions see exactly what was stored.
        android.database.sqlite.SQLiteDatabase db = context.openOrCreateDatabase("EmailProvider.db", 0, null);
        Cursor c = db.rawQuery(
                "SELECT group_concat(" + address + " || ':' || flagVIP || '/' || ifnull(flagBlocked, 0), ', ') FROM "
                + table, null);
        try {
            // An aggregate without GROUP BY yields exactly one row, so moving to it succeeds.
            c.moveToFirst();
            return c.getString(0);
        } finally {
            // Both handles close even if reading the value throws.
            c.close();
            db.close();
        }
    }

    /** Waits until the helper's cache has read the contacts written so far. */
    private static void loaded() throws Exception {
        // Runs whatever the main looper holds so far.
        idle();
        // Reaches the helper's private executor by reflection. An empty task submitted now and
        // awaited with get() returns only once the executor reaches it, so for tasks run in
        // submission order every earlier load has run.
        java.util.concurrent.ExecutorService executor = ReflectionHelpers.getField(
                SpecialContactsHelper.getInstance(RuntimeEnvironment.getApplication()), "executor");
        executor.submit(() -> { }).get();
        // Runs main-looper work queued while waiting.
        idle();
    }

    /** Taps the list's add row and picks the address from the recent contacts. */
    static void addFromPicker(Activity list, String address) throws Exception {
        // Waits for the helper's cache before the tap, so the list starts from the contacts stored
        // so far.
        loaded();
        list.findViewById(R.id.contact_list_add).performClick();
        // The add row starts the picker for a result; its intent is taken from the list's shadow
        // rather than launched.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        RecentContactActivity picker = Robolectric.buildActivity(RecentContactActivity.class, pick)
                .setup().get();
        idle();
        ListView rows = picker.contactList;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((android.widget.TextView) row.findViewById(R.id.recent_contact_address))
                    .getText().toString().equals(address)) {
                // The click makes the picker set its result intent, which is read back below.
                rows.performItemClick(row, i, i);
                break;
            }
        }
        // Hands the picker's result code and intent back to the list as the result of the pick
        // request. The list then adds the contact, or in the blocked list opens the block dialog.
        shadowOf(list).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** The addresses the list shows. */
    static List<String> shown(Activity list) {
        ListView view = (ListView) list.findViewById(R.id.contact_list_view);
        List<String> out = new ArrayList<>();
        // Counts only children that are ContactEditItemView rows, so other children such as the
        // add row are skipped. Only laid-out children count, so the result reflects the last
        // layout of the 480 by 800 window.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ContactEditItemView) {
                out.add(((ContactEditItemView) view.getChildAt(i)).itemView.subtitleView.getText().toString());
            }
        }
        return out;
    }

    /** Lays the list out again, as the display would after a change. */
    static void layout(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Measures the whole window at exactly 480 by 800 pixels and lays it out at the origin, so
        // the list makes children for its current adapter contents.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    /**
     * Lets 16 ms pass per frame and runs what is due, a bounded number of tasks each: a row's
     * scroll posts itself again until its scroller ends, which takes time to pass.
     */
    static void frames(int count) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < count; i++) {
            // Each frame moves the clock 16 ms ahead, so delayed posts and scroller deadlines come
            // due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 50 tasks a frame: a task that reposts itself at once would otherwise keep
            // this loop from ending.
            for (int task = 0; task < 50 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
        }
    }

    /** Draws the screen frame by frame until the condition holds, as the display would. */
    static void drawUntil(Activity activity, java.util.function.BooleanSupplier condition) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // An off-screen 480 by 800 bitmap gives the draw pass somewhere to paint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // The condition is checked before each frame, so a condition already true costs no frame.
        // Otherwise up to 501 frames pass, 8016 ms of clock, before the timeout is thrown.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) {
                throw new AssertionError("timed out");
            }
            frames(1);
            // Lays out before drawing so the frame draws children for the adapter's latest data.
            layout(activity);
            screen.draw(canvas);
        }
    }

    /** Drags a finger right over the row from x to toX, and lifts it. */
    static void swipeRight(View list, View row, float x, float toX) {
        // Every event of the gesture shares this down time.
        long down = SystemClock.uptimeMillis();
        // Touches the row's vertical middle, in the list's coordinates, since the row's top is
        // relative to the list.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in 10 px steps and ends on toX when the distance is a multiple of 10. From 20 to
        // 300 this sends 28 moves at 30, 40 and so on up to 300, each followed by a frame so the
        // row can follow.
        for (float at = x + 10; at <= toX; at += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, at, y, 0));
            frames(1);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, toX, y, 0));
        // One frame after the up lets the tasks it posted run.
        frames(1);
    }

    /** Opens the list from its row of the general settings. */
    private Activity openList(String key) throws Exception {
        // Keeps the settings activity in the field for later summary checks.
        settings = SettingsJobsTest.openSettings(context);
        SettingsJobsTest.tapRow(settings, key);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Builds whichever activity class the row's intent names, so the test follows the
        // settings' own routing rather than naming the list class.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Adds the address to the blocked list from its row of the general settings; returns the list. */
    private Activity block(String address) throws Exception {
        return block(address, false);
    }

    /** The same, with the block dialog's box to delete the sender's mail set as given. */
    private Activity block(String address, boolean deleteMessages) throws Exception {
        Activity blocked = openList("setting_blocked");
        addFromPicker(blocked, address);
        // Expects the block dialog to be the newest dialog once the picked contact returns, and
        // sets its box to delete the sender's mail before confirming.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.delete_messages)).setChecked(deleteMessages);
        // Confirming can open a further dialog, as the VIP conflict test shows; the caller handles
        // it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return blocked;
    }

    @Test
    public void twoVipsAddedFromTheRecentContactsAndOneRemovedBySwipe() throws Exception {
        message(inbox, "Ann <ann@example.com>", "me@example.com", 1000);
        message(inbox, "Bob <bob@example.com>", "me@example.com", 2000);
        Activity vips = openList("setting_vip");
        addFromPicker(vips, "ann@example.com");
        addFromPicker(vips, "bob@example.com");
        // Rows appear through posted work, so frames are drawn until both are laid out.
        drawUntil(vips, () -> shown(vips).size() == 2);
        assertEquals(List.of("ann@example.com", "bob@example.com"), shown(vips));
        // Both addresses get a Contact row with the VIP flag set and the blocked flag clear.
        assertEquals("ann@example.com:1/0, bob@example.com:1/0", column("Contact", "address"));
        idle();
        // The settings row's summary counts the VIPs, here 2.
        assertEquals("2 contacts", ((android.preference.PreferenceFragment) SettingsJobsTest.shown(settings))
                .findPreference("setting_vip").getSummary());

        // A swipe to the right uncovers the remove icon; its dialog's button removes the row.
        ListView list = (ListView) vips.findViewById(R.id.contact_list_view);
        // Takes the first contact row; rows show ann before bob, so this is Ann's.
        ContactEditItemView ann = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ContactEditItemView) {
                ann = (ContactEditItemView) list.getChildAt(i);
                break;
            }
        }
        // Drags from x 20 to 300 across Ann's row.
        swipeRight(list, ann, 20, 300);
        ContactEditItemView row = ann;
        // Waits until the row's current position reaches its private open position, read by
        // reflection, so the icon is fully uncovered before the tap.
        drawUntil(vips, () -> row.currentPosition == (int) ReflectionHelpers.getField(row, "openPosition"));
        row.leaveBehindItem.findViewById(R.id.contact_leave_behind_icon).performClick();
        // The icon opens a MenuDialog whose bottom button confirms the removal.
        MenuDialog confirm = (MenuDialog) ShadowDialog.getLatestDialog();
        confirm.bottomButton.performClick();
        drawUntil(vips, () -> shown(vips).equals(List.of("bob@example.com")));
        // Removal keeps Ann's Contact row with both flags clear and clears her message's VIP flag,
        // while Bob's flags stay set.
        assertEquals("ann@example.com:0/0, bob@example.com:1/0", column("Contact", "address"));
        assertEquals("Ann <ann@example.com>:0/0, Bob <bob@example.com>:1/0", column("Message", "fromList"));
    }

    @Test
    public void aBlockedSenderIsListed() throws Exception {
        message(inbox, "Ann <ann@example.com>", "me@example.com", 1000);
        message(inbox, "Bob <bob@example.com>", "me@example.com", 2000);
        message(inbox, "Jo <jobob@example.com>", "me@example.com", 3000);
        Activity blocked = block("bob@example.com");
        drawUntil(blocked, () -> shown(blocked).size() == 1);
        assertEquals(List.of("bob@example.com"), shown(blocked));
        // Only Bob's Contact row and message are flagged blocked; no VIP flag is set.
        assertEquals("bob@example.com:0/1", column("Contact", "address"));
        assertEquals("Ann <ann@example.com>:0/0, Bob <bob@example.com>:0/1, Jo <jobob@example.com>:0/0",
                column("Message", "fromList"));
    }

    @Test
    public void blockingWithTheDeleteBoxDeletesOnlyThatSendersMail() throws Exception {
        message(inbox, "Bob <bob@example.com>", "me@example.com", 1000);
        // A from list naming two senders, bob first and without a display name.
        message(inbox, "bob@example.com, Cy <cy@example.com>", "me@example.com", 2000);
        message(inbox, "Jo <jobob@example.com>", "me@example.com", 3000);
        // Under SQL LIKE the underscore matches any one character, so b_b would also match bob;
        // blocking b_b must delete only this message.
        message(inbox, "b_b@example.com", "me@example.com", 4000);
        Activity first = block("b_b@example.com", true);
        drawUntil(first, () -> shown(first).size() == 1);
        // After the first block only the b_b message is gone; the ", " separator makes the
        // two-sender from list read as two entries here.
        assertEquals("Bob <bob@example.com>:0/0, bob@example.com, Cy <cy@example.com>:0/0, Jo <jobob@example.com>:0/0",
                column("Message", "fromList"));

        // Blocking bob with the box set deletes both his messages, including the one he shares
        // with Cy, and keeps Jo's.
        Activity second = block("bob@example.com", true);
        // The blocked list now holds b_b and bob.
        drawUntil(second, () -> shown(second).size() == 2);
        assertEquals("Jo <jobob@example.com>:0/0", column("Message", "fromList"));
    }

    @Test
    public void aVipPickedForTheBlockedListGoesThroughTheConflictDialog() throws Exception {
        // Ann's address appears in two cases and as the end of joann's, so matching must ignore
        // case but leave joann out.
        message(inbox, "Ann <Ann@Example.com>", "me@example.com", 1000);
        message(inbox, "ann@example.com", "me@example.com", 1100);
        message(inbox, "Bob <bob@example.com>", "me@example.com", 1200);
        message(inbox, "Jo <joann@example.com>", "me@example.com", 1300);
        message(sent, "me@example.com", "Ann <ann@example.com>", 2000);
        Activity vips = openList("setting_vip");
        // Picks the mixed-case spelling as the picker shows it.
        addFromPicker(vips, "Ann@Example.com");
        // Waits for the helper to read the new VIP before asking it.
        loaded();
        SpecialContactsHelper helper = SpecialContactsHelper.getInstance(context);
        assertTrue(helper.isVip("ann@example.com"));
        // The Contact row is stored in lower case, and the messages of both spellings get the VIP
        // flag.
        assertEquals("ann@example.com:1/0", column("Contact", "address"));
        assertEquals("Ann <Ann@Example.com>:1/0, ann@example.com:1/0, Bob <bob@example.com>:0/0, Jo <joann@example.com>:0/0, "
                + "me@example.com:0/0",
                column("Message", "fromList"));
        // Confirming the block dialog for a VIP opens a second dialog, titled with the acquire_vip
        // string.
        Activity blocked = block("ann@example.com");
        idle();
        AlertDialog conflict = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.acquire_vip), shadowOf(conflict).getTitle().toString());
        // Accepting moves Ann from VIP to blocked: the flags swap in the Contact row, in every
        // message from either spelling, and in the helper's cache.
        conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        drawUntil(blocked, () -> shown(blocked).size() == 1);
        assertEquals("ann@example.com:0/1", column("Contact", "address"));
        assertEquals("Ann <Ann@Example.com>:0/1, ann@example.com:0/1, Bob <bob@example.com>:0/0, Jo <joann@example.com>:0/0, "
                + "me@example.com:0/0",
                column("Message", "fromList"));
        assertTrue(helper.isBlocked("ann@example.com"));
        assertFalse(helper.isVip("ann@example.com"));
    }
}
