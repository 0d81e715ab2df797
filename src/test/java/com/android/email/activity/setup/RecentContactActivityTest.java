/*
 * Tests the recent-contacts picker. It builds mailboxes and messages directly through the content
 * provider, opens the picker, and checks which addresses it lists and what it returns for a tapped
 * row. ContactListJobsTest reuses mailbox() and message() to seed its own data.
 */
package com.android.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.providers.Address;
import com.android.mail.providers.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import testing.Mail;

@RunWith(RobolectricTestRunner.class)
public class RecentContactActivityTest {
    @org.junit.Before
    public void setUp() {
        Mail.providers();
    }

    /** A mailbox of the type, of account 1. */
    static long mailbox(int type) {
        // Every mailbox goes to account 1; the id is read from mId once save has stored the row.
        Mailbox mailbox = new Mailbox();
        mailbox.mAccountKey = 1;
        mailbox.mType = type;
        mailbox.save(RuntimeEnvironment.getApplication());
        return mailbox.mId;
    }

    static void message(long mailbox, String from, String to, long time, boolean vip,
            boolean blocked) {
        ContentValues values = new ContentValues();
        // Each subject is "s" plus the timestamp, so messages with distinct times get distinct
        // subjects.
        values.put("subject", "s" + time);
        values.put("fromList", from);
        values.put("toList", to);
        values.put("timeStamp", time);
        values.put("mailboxKey", mailbox);
        values.put("flagLoaded", 1);
        values.put("flagVIP", vip ? 1 : 0);
        values.put("flagBlocked", blocked ? 1 : 0);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(EmailContent$Message.CONTENT_URI, values);
    }

    @Test
    public void listsInboxSendersAndSentRecipientsNewestFirstWithoutVipOrBlocked() {
        // Ann's two messages test that duplicates collapse. Dee (VIP), Eve (blocked) and the
        // drafts recipient Fay must be left out; Eve's and Fay's messages are the newest, so their
        // absence is not a matter of order.
        long inbox = mailbox(Mailbox.TYPE_INBOX);
        long sent = mailbox(Mailbox.TYPE_SENT);
        long drafts = mailbox(Mailbox.TYPE_DRAFTS);
        message(inbox, "Ann <ann@example.com>", "me@example.com", 1000, false, false);
        // One sent message names two recipients; both are listed under that message's time, in
        // to-list order.
        message(sent, "me@example.com", "Bob <bob@example.com>, cy@example.com", 3000, false, false);
        message(inbox, "Dee <dee@example.com>", "me@example.com", 2000, true, false);
        message(inbox, "Eve <eve@example.com>", "me@example.com", 4000, false, true);
        message(drafts, "me@example.com", "Fay <fay@example.com>", 5000, false, false);
        message(inbox, "Ann <ann@example.com>", "me@example.com", 500, false, false);

        // Set before the activity is built so its load runs inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<RecentContactActivity> controller =
                Robolectric.buildActivity(RecentContactActivity.class).setup();
        // Runs queued main-thread work so the list has its rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().contactList;
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((Address) list.getAdapter().getItem(i)).mAddress);
        }
        assertEquals(java.util.Arrays.asList("bob@example.com", "cy@example.com",
                "ann@example.com"), shown);

        // A row is handed back as the picked contact.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // The click on row 2, Ann, made the picker set its result, and the contact comes back as a
        // parcelable extra.
        Contact picked = shadowOf(controller.get()).getResultIntent().getParcelableExtra("contact");
        assertEquals("ann@example.com", picked.address);
        assertEquals("Ann", picked.name);
    }
}
