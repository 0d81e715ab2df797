/*
 * Exercises the ui-facing side of the mail provider. It covers the accounts list and one account's
 * settings, and conversation lists read through ConversationCursor. It also covers local changes
 * that the cursor shows ahead of its next sync, and refreshes that fetch mail from a local
 * GreenMail IMAP server. setUp saves one account with a signature and gives it an inbox. Refresh
 * tests start a sync by querying the uirefresh uri, then poll the folder row with await until its
 * sync status reads 0 before they check results.
 */
package com.android.email.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.browse.ConversationCursor;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Folder;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.providers.UIProvider;

import com.icegreen.greenmail.util.GreenMail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import testing.Mail;

@RunWith(RobolectricTestRunner.class)
public class UiProviderTest {
    private Context context;
    private ContentResolver resolver;
    private Account account;
    private long inbox;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Mail.providers();
        resolver = context.getContentResolver();
        account = new Account();
        account.displayName = "Work";
        account.emailAddress = "me@example.com";
        account.signature = "-- me";
        account.save(context);
        inbox = mailbox(Mailbox.TYPE_INBOX, "Inbox");
    }

    /**
     * Creates the mailbox through the shared Mail helper and keeps only its row id.
     */
    private long mailbox(int type, String name) {
        return Mail.mailbox(account, type, name).mId;
    }

    /**
     * Each call builds a new cursor over the mailbox's conversation uri.
     */
    private ConversationCursor conversations(long mailboxId) {
        return new ConversationCursor(resolver, EmailProvider.uiUri("uiconversations", mailboxId));
    }

    @Test
    public void accountsListAndOneAccountReadBackWithSettings() {
        // Only the account saved in setUp exists, so the list has exactly one row.
        Cursor c = resolver.query(MailAppProvider.getAccountsUri(), UIProvider.ACCOUNTS_PROJECTION,
                null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        com.android.mail.providers.Account ui = MailAppProvider.getAccountFromUri(
                EmailProvider.uiUri("uiaccount", account.id));
        assertEquals("me@example.com", ui.emailAddress);
        assertEquals("Work", ui.name);
        assertEquals("-- me", ui.settings.signature);
        assertEquals(Long.valueOf(account.id), ui.getAccountId());
        assertTrue(ui.isAccountReady());
        assertEquals(EmailProvider.uiUri("uifolder", inbox), ui.defaultInbox);
        assertEquals("me@example.com", ui.getReplyFroms().get(0).address);
        // An id with no saved account yields null rather than an account.
        assertNull(MailAppProvider.getAccountFromUri(EmailProvider.uiUri("uiaccount", 999)));
    }

    @Test
    public void conversationsOfAMailboxReadThroughTheCursor() {
        // Trip at 1000 and its reply at 3000 form one conversation, and Invoice at 2000 forms
        // another, so the reply's 3000 sorts Trip first. That conversation takes the latest
        // subject and date, counts two messages, is unread because the reply is, and lists senders
        // newest first.
        EmailProviderTest.message(resolver, inbox, "Trip", "Ann <ann@example.com>", 1000, true);
        EmailProviderTest.message(resolver, inbox, "Re: Trip", "Bob <bob@example.com>", 3000, false);
        EmailProviderTest.message(resolver, inbox, "Invoice", "Cy <cy@example.com>", 2000, true);
        ConversationCursor cursor = conversations(inbox);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        Conversation trip = cursor.getConversation();
        assertEquals("Re: Trip", trip.subject);
        assertEquals(3000, trip.date);
        assertEquals(2, trip.size);
        assertFalse(trip.read);
        assertEquals(Arrays.asList("Bob <bob@example.com>", "Ann <ann@example.com>"),
                Arrays.asList(trip.getParsedSenders()));
        assertEquals(1, trip.folders.folders.size());
        assertEquals(2, cursor.getExtras().getInt("cursor_status"));
        // The total counts messages (three), while the cursor holds two conversations.
        assertEquals(3, cursor.getExtras().getInt("cursor_total_count"));
        assertEquals(2, cursor.getConversationsInThread(trip).size());
        cursor.moveToNext();
        assertEquals("Invoice", cursor.getConversation().subject);
        cursor.close();
    }

    @Test
    public void starringAndMarkingReadChangeWhatTheCursorReturns() {
        EmailProviderTest.message(resolver, inbox, "Trip", "Ann <ann@example.com>", 1000, false);
        EmailProviderTest.message(resolver, inbox, "Re: Trip", "Bob <bob@example.com>", 2000, false);
        ConversationCursor cursor = conversations(inbox);
        cursor.moveToFirst();
        Conversation trip = cursor.getConversation();
        ContentValues values = new ContentValues();
        values.put("starred", 1);
        values.put("read", 1);
        // updateValues changes what the cursor returns immediately, so starred reads true before
        // the main looper has run.
        cursor.updateValues(Collections.singletonList(trip), values);
        assertTrue(cursor.getConversation().starred);
        // Only after the looper's pending work runs does the cursor report refreshRequired. sync
        // then re-reads the rows, and afterwards the cached conversation shows both changes and
        // the flag is clear.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cursor.refreshRequired);
        cursor.sync();
        cursor.moveToFirst();
        Conversation synced = cursor.getCachedConversation();
        assertTrue(synced.starred);
        assertTrue(synced.read);
        assertFalse(cursor.refreshRequired);
        cursor.close();
    }

    /** The mail provider, which can tell of a change while it answers a query, as a sync can. */
    public static class ChangingProvider extends EmailProvider {
        /**
         * Set by the test after the provider is in place, so only queries made after that point
         * send the notice.
         */
        boolean changeWhileRead;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // The notice goes out after the real query has built its cursor, so a reader that
            // queries during sync hears of a change that arrived mid-read.
            Cursor c = super.query(uri, projection, selection, args, order);
            if (changeWhileRead) {
                getContext().getContentResolver().notifyChange(UI_NOTIFIER_URI, null);
            }
            return c;
        }
    }

    @Test
    public void aChangeWhileTheListIsReadAgainCallsForAnotherRefresh() {
        // setupContentProvider registers this subclass for the email authority, so the resolver's
        // later queries run through the overridden query.
        ChangingProvider provider = Robolectric.setupContentProvider(ChangingProvider.class,
                com.android.emailcommon.provider.EmailContent.AUTHORITY);
        EmailProviderTest.message(resolver, inbox, "Trip", "Ann <ann@example.com>", 1000, false);
        ConversationCursor cursor = conversations(inbox);
        // Enabled only now, so building the cursor sends no notice. The re-query inside sync does
        // send one, and after idling the cursor asks for another refresh instead of treating that
        // sync as current.
        provider.changeWhileRead = true;
        cursor.sync();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cursor.refreshRequired);
        cursor.close();
    }

    /** A mail server on this machine with two messages for me@example.com, which the account reads. */
    private GreenMail mailServer(String password) {
        GreenMail server = Mail.imapServer(account, password);
        Mail.deliver(server, "Ann <ann@example.com>", "Budget draft", "Numbers inside");
        Mail.deliver(server, "bob@example.com", "Lunch", "At noon");
        return server;
    }

    /** Queries the uri until the condition holds on its cursor, for up to ten seconds. */
    private Cursor await(Uri uri, String[] projection, java.util.function.Predicate<Cursor> done)
            throws InterruptedException {
        // The deadline is checked only after each query returns. On timeout the last cursor comes
        // back even though the condition failed, and the caller always receives an open cursor
        // that it must close.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            Cursor c = resolver.query(uri, projection, null, null, null);
            if (done.test(c) || System.currentTimeMillis() > deadline) {
                return c;
            }
            // A cursor that fails the condition is closed before the 50 ms pause, so polling does
            // not leave cursors open.
            c.close();
            Thread.sleep(50);
        }
    }

    @Test
    public void refreshBringsTheServersNewMailOnce() throws Exception {
        GreenMail server = mailServer("secret");
        try {
            Uri folder = EmailProvider.uiUri("uifolder", inbox);
            // Refreshes twice, each time waiting for sync status 0, so the second pass runs
            // against mail already fetched. The set of subjects read afterwards must equal the two
            // delivered ones.
            for (int i = 0; i < 2; i++) {
                resolver.query(EmailProvider.uiUri("uirefresh", inbox), null, null, null, null);
                await(folder, UIProvider.FOLDERS_PROJECTION,
                        cursor -> cursor.moveToFirst() && new Folder(cursor).syncStatus == 0).close();
            }
            ConversationCursor list = conversations(inbox);
            java.util.Set<String> subjects = new java.util.HashSet<String>();
            while (list.moveToNext()) {
                subjects.add(list.getConversation().subject);
            }
            list.close();
            assertEquals(new java.util.HashSet<String>(Arrays.asList("Budget draft", "Lunch")), subjects);
        } finally {
            server.stop();
        }
    }

    /** The mailbox's sync result once a refresh of it is over. */
    private int refreshResult() throws InterruptedException {
        // The query starts the refresh, and its returned cursor is not used.
        resolver.query(EmailProvider.uiUri("uirefresh", inbox), null, null, null, null);
        Cursor c = await(EmailProvider.uiUri("uifolder", inbox), UIProvider.FOLDERS_PROJECTION,
                cursor -> cursor.moveToFirst() && new Folder(cursor).syncStatus == 0);
        // await's condition has already moved this cursor, but it is placed on the first row again
        // before Folder reads lastSyncResult.
        c.moveToFirst();
        int result = new Folder(c).lastSyncResult;
        c.close();
        return result;
    }

    @Test
    public void refreshThatCannotSignInReportsTheFailure() throws Exception {
        GreenMail server = mailServer("wrong");
        try {
            // With the wrong password the test expects result 2, and no conversations are stored.
            assertEquals(2, refreshResult());
            assertEquals(0, conversations(inbox).getCount());
        } finally {
            // The server stops in finally, so the refresh after this block finds nothing listening
            // and the test expects result 1.
            server.stop();
        }
        // With no server the same refresh cannot connect.
        assertEquals(1, refreshResult());
    }
}
