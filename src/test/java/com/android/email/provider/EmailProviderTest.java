/*
 * Checks the storage side of the mail provider under Robolectric. It confirms that an account,
 * with its receive and send server settings, its policy and its mailboxes, survives a save and
 * restore. It also confirms that inserted messages fold into one Summary row per conversation.
 * setUp calls Mail.providers() before any resolver use in the class and creates an inbox under
 * account key 1, the same key that every row from the message helper carries. UiProviderTest
 * reuses the static message and summaries helpers.
 */
package com.android.email.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.Policy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Mail;

@RunWith(RobolectricTestRunner.class)
public class EmailProviderTest {
    private Context context;
    private ContentResolver resolver;
    private long inbox;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Mail.providers();
        resolver = context.getContentResolver();
        inbox = mailbox(1, Mailbox.TYPE_INBOX, "Inbox");
    }

    /**
     * Saves through the Mailbox model and parses the row id from the uri that save returns.
     * accountId is stored as given, so a caller can pass the fixed key 1 or a saved account's id.
     */
    private long mailbox(long accountId, int type, String name) {
        Mailbox mailbox = new Mailbox();
        mailbox.mAccountKey = accountId;
        mailbox.mType = type;
        mailbox.mDisplayName = name;
        return ContentUris.parseId(mailbox.save(context));
    }

    /**
     * Inserts a message row through the resolver using raw column names and returns its id. Every
     * row gets account key 1, a fixed recipient and flagLoaded 1, and read becomes flagRead 1 or
     * 0.
     */
    static long message(ContentResolver resolver, long mailboxId, String subject, String from,
            long time, boolean read) {
        ContentValues values = new ContentValues();
        values.put("subject", subject);
        values.put("fromList", from);
        values.put("toList", "me@example.com");
        values.put("timeStamp", time);
        values.put("flagRead", read ? 1 : 0);
        values.put("flagLoaded", 1);
        values.put("mailboxKey", mailboxId);
        values.put("accountKey", 1);
        return ContentUris.parseId(resolver.insert(EmailContent$Message.CONTENT_URI, values));
    }

    /** The Summary table, which only the provider writes; the screens read it in later steps. */
    static Cursor summaries(Context context, String[] columns) {
        // Opens the provider's database file by name and queries the table directly, bypassing the
        // resolver, with the newest conversation first; the caller must close the cursor.
        return context.openOrCreateDatabase(EmailProvider$DatabaseHelper.DATABASE_NAME, 0, null)
                .query("Summary", columns, null, null, null, null, "timeStamp DESC");
    }

    @Test
    public void accountIsSavedAndRestoredWithItsServersPolicyAndMailboxes() {
        Account account = new Account();
        account.displayName = "Work";
        account.emailAddress = "ann@example.com";
        account.syncInterval = 15;
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        recv.setConnection("imap", "imap.example.com", 993, 1);
        recv.setLogin("ann", "secret");
        account.getOrCreateHostAuthSend(context).setConnection("smtp", "smtp.example.com", 465, 1);
        account.policy = new Policy();
        account.policy.maxSyncLookback = 3;
        // The policy and both server settings are attached before this single save, and the
        // restore below expects to find them through the keys stored on the account.
        account.save(context);
        long sent = mailbox(account.id, Mailbox.TYPE_SENT, "Sent");

        Account restored = Account.restoreAccountWithId(context, account.id);
        assertEquals("ann@example.com", restored.emailAddress);
        assertEquals(15, restored.syncInterval);
        assertEquals("imap", Account.getProtocol(context, account.id));
        HostAuth restoredRecv = restored.getOrCreateHostAuthRecv(context);
        assertEquals("imap.example.com", restoredRecv.address);
        assertEquals("secret", restoredRecv.password);
        assertTrue(HostAuth.requiresLogin(restoredRecv.flags));
        assertEquals(465, restored.getOrCreateHostAuthSend(context).port);
        assertEquals(3, Policy.restorePolicyWithId(context, restored.policyKey).maxSyncLookback);
        assertEquals(sent, Mailbox.restoreMailboxOfType(context, account.id, Mailbox.TYPE_SENT).mId);
        // No drafts mailbox was created, so a lookup by that type yields null.
        assertNull(Mailbox.restoreMailboxOfType(context, account.id, Mailbox.TYPE_DRAFTS));
        assertFalse(Account.isSecurityHold(context, account.id));
    }

    @Test
    public void messagesMakeOneSummaryRowPerConversation() {
        // The reply and forward prefixes are stripped, so three subjects fall into one thread and
        // the four inserts make two rows. Lunch holds three messages with latest time 3000 and
        // counts as unread because the 2000 message is unread; Report holds one.
        message(resolver, inbox, "Lunch", "Ann <ann@example.com>", 1000, true);
        message(resolver, inbox, "RE: Lunch", "Bob <bob@example.com>", 2000, false);
        message(resolver, inbox, "Fwd: Re: Lunch", "Cy <cy@example.com>", 3000, true);
        message(resolver, inbox, "Report", "Dee <dee@example.com>", 1500, true);

        Cursor c = summaries(context,
                new String[] {"raw_subject", "chatSize", "flagRead", "timeStamp", "mergeAddress"});
        try {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Lunch", c.getString(0));
            assertEquals(3, c.getInt(1));
            assertEquals(0, c.getInt(2));
            assertEquals(3000, c.getLong(3));
            assertTrue(c.getString(4).contains("ann@example.com"));
            assertTrue(c.getString(4).contains("bob@example.com"));
            // Descending timeStamp puts Report (1500) after the Lunch thread (3000).
            c.moveToNext();
            assertEquals("Report", c.getString(0));
            assertEquals(1, c.getInt(1));
        } finally {
            c.close();
        }
    }
}
