/*
 * Drives ComposeActivity under Robolectric against the email provider, covering new messages,
 * reply all, forwards, drafts, attachments, sender identities, suggestions and discards. open
 * starts the compose screen as another screen would: it runs a static starter from a throwaway
 * activity and builds ComposeActivity from the intent that was started. setUp makes AsyncTask work
 * run inline, and waitForTasks drains the send handler's looper and then the main looper. Saves
 * and sends have therefore finished by the time a test reads the message back through message().
 */
package com.android.mail.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.R;
import com.android.mail.providers.Account;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.providers.Message;
import com.android.mail.providers.UIProvider;
import com.android.mail.ui.MailSendView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import support.mitara.app.MenuDialog;

@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;
    private ContentResolver resolver;
    private com.android.emailcommon.provider.Account me;
    private long inbox;
    /**
     * Kept so that discard can take the screen through pause, stop and destroy.
     */
    private ActivityController<ComposeActivity> lastOpened;

    @Before
    public void setUp() {
        // The static MailSendView instance is cleared so that no instance from an earlier test is
        // reused.
        ReflectionHelpers.setStaticField(MailSendView.class, "sInstance", null);
        testing.Views.resetClicks();
        // AsyncTask work runs on the calling thread, so it completes within the idle calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        testing.Mail.providers();
        resolver = context.getContentResolver();
        me = account("Me", "me@example.com", "-- me");
        inbox = mailbox(me, Mailbox.TYPE_INBOX);
    }

    private com.android.emailcommon.provider.Account account(String name, String address, String signature) {
        com.android.emailcommon.provider.Account account = new com.android.emailcommon.provider.Account();
        // Both names take the same value, and sent mail shows the sender as the name followed by
        // the address in angle brackets.
        account.displayName = name;
        account.senderName = name;
        account.emailAddress = address;
        account.signature = signature;
        account.save(context);
        return account;
    }

    private long mailbox(com.android.emailcommon.provider.Account account, int type) {
        // Each mailbox is named Box followed by its type constant.
        return testing.Mail.mailbox(account, type, "Box" + type).mId;
    }

    private Account ui(com.android.emailcommon.provider.Account account) {
        return MailAppProvider.getAccountFromUri(EmailProvider.uiUri("uiaccount", account.id));
    }

    private Message message(long id) {
        Cursor c = resolver.query(EmailProvider.uiUri("uimessage", id), UIProvider.MESSAGE_PROJECTION,
                null, null, null);
        try {
            // Returns null when no row exists; the cursor is closed in either case.
            return c.moveToFirst() ? new Message(c) : null;
        } finally {
            c.close();
        }
    }

    /** A received message with an html body, in the inbox. */
    private Message received(String from, String to, String cc, String subject, String html) {
        // flagRead 0 stores the received message as unread.
        ContentValues values = testing.Mail.message(me, inbox, subject, from, 1000L);
        values.put("toList", to);
        values.put("ccList", cc);
        values.put("flagRead", 0);
        return message(testing.Mail.insert(values, html));
    }

    /** The compose screen as the launch call starts it from another screen. */
    private ComposeActivity open(Consumer<Activity> launch) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch call runs on a plain activity, and the intent it starts is then used to build
        // the compose screen.
        launch.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        lastOpened = Robolectric.buildActivity(ComposeActivity.class, intent).setup();
        return lastOpened.get();
    }

    private static String quoted(ComposeActivity compose) {
        return ((QuotedTextView) compose.findViewById(R.id.quoted_text_view))
                .getQuotedTextIfIncluded().toString();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(View view) {
        // The clock moves 600 ms before every click, and queued main-looper work runs after it.
        idleFor(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(RecipientView field, String text) {
        field.getEditText().requestFocus();
        // A trailing comma turns the typed address into a recipient, whereas partial text such as
        // "an" only brings up suggestions.
        field.getEditText().setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog confirm(String expectedMessage) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the newest alert shows this message, and then accepts it with the positive
        // button.
        assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void waitForTasks(ComposeActivity compose) {
        // The send handler's looper runs first so its save or send completes, and the main looper
        // then runs whatever that work posted back.
        shadowOf(compose.sendHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long outbox(com.android.emailcommon.provider.Account account) {
        return Mailbox.restoreMailboxOfType(context, account.id, Mailbox.TYPE_OUTBOX).mId;
    }

    @Test
    public void newMessageGoesToTheOutboxWithItsRecipientsSubjectAndBody() {
        ComposeActivity compose = open(from -> ComposeActivity.compose(from, ui(me)));
        // A new message starts with two empty lines above the signature, and text inserted at
        // offset 0 goes above them.
        assertEquals("\n\n-- me", compose.bodyEditor.getText().toString());
        type(compose.toRecipients, "ann@example.com,");
        assertEquals(Arrays.asList("ann@example.com"), compose.toRecipients.recipientAddresses);
        compose.subjectView.setText("Lunch");
        compose.bodyEditor.getText().insert(0, "See you at noon");
        click(compose.findViewById(R.id.compose_send));
        confirm(context.getString(R.string.confirm_send_cached));
        waitForTasks(compose);

        Message sent = message(compose.draftId);
        assertEquals(outbox(me), sent.folderId);
        // An address typed without a name is stored in angle brackets, while the sender keeps its
        // display name.
        assertEquals("<ann@example.com>", sent.to);
        assertEquals("Lunch", sent.subject);
        assertEquals("Me <me@example.com>", sent.from);
        assertTrue(sent.bodyHtml, sent.bodyHtml.contains("See you at noon"));
        // The send animation ends the screen.
        idleFor(2000);
        assertTrue(compose.isFinishing());
    }

    @Test
    public void sendChecksAskForARecipientAndConfirmAMissingSubject() {
        ComposeActivity compose = open(from -> ComposeActivity.compose(from, ui(me)));
        click(compose.findViewById(R.id.compose_send));
        // With no recipient, sending shows a notice and moves focus to the To field.
        confirm(context.getString(R.string.recipient_needed));
        assertTrue(compose.toRecipients.getEditText().hasFocus());

        type(compose.toRecipients, "ann@example.com,");
        click(compose.findViewById(R.id.compose_send));
        AlertDialog noSubject = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.confirm_send_no_subject),
                shadowOf(noSubject).getMessage().toString());
        // Declining the empty-subject warning saves nothing, so draftId stays at -1.
        noSubject.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1L, compose.draftId);

        click(compose.findViewById(R.id.compose_send));
        // This time both dialogs are accepted in order: the empty-subject warning, then the send
        // confirmation.
        confirm(context.getString(R.string.confirm_send_no_subject));
        confirm(context.getString(R.string.confirm_send_cached));
        waitForTasks(compose);
        assertEquals(outbox(me), message(compose.draftId).folderId);
    }

    @Test
    public void savedDraftOpensAgainForEditing() {
        ComposeActivity compose = open(from -> ComposeActivity.compose(from, ui(me)));
        type(compose.toRecipients, "bob@example.com,");
        compose.subjectView.setText("Plan");
        compose.bodyEditor.getText().insert(0, "First draft");
        // Back with changes asks whether to keep the message.
        compose.onBackPressed();
        idleFor(200);
        MenuDialog dialog = (MenuDialog) ShadowDialog.getLatestDialog();
        ListView items = (ListView) dialog.findViewById(2131820969);
        // The first item of the Back menu saves the draft and ends the screen.
        items.getAdapter().getView(0, null, items).performClick();
        waitForTasks(compose);
        assertTrue(compose.isFinishing());

        Message draft = message(compose.draftId);
        assertEquals(Mailbox.restoreMailboxOfType(context, me.id, Mailbox.TYPE_DRAFTS).mId,
                draft.folderId);
        ComposeActivity edit = open(from -> ComposeActivity.editDraft(from, ui(me), draft, false));
        assertEquals("Plan", edit.subjectView.getText().toString());
        assertEquals(Arrays.asList("bob@example.com"), edit.toRecipients.recipientAddresses);
        assertTrue(edit.bodyEditor.getText().toString().startsWith("First draft"));

        // A later save writes over the same draft.
        edit.subjectView.setText("Plan B");
        click(edit.findViewById(R.id.compose_save));
        waitForTasks(edit);
        // Saving again updates the same draft row instead of adding a new one.
        assertEquals(compose.draftId, edit.draftId);
        assertEquals("Plan B", message(draft.id).subject);
    }

    @Test
    public void attachmentsAddedAndRemovedAreSavedWithTheDraft() throws Exception {
        File map = folder.newFile("map.png");
        Files.write(map.toPath(), new byte[] {1, 2, 3, 4});
        File notes = folder.newFile("notes.txt");
        Files.write(notes.toPath(), "todo".getBytes());
        ComposeActivity compose = open(from -> ComposeActivity.compose(from, ui(me)));
        for (File file : new File[] {map, notes}) {
            click(compose.findViewById(R.id.compose_attach));
            idleFor(400);
            // Attach opens an ACTION_GET_CONTENT picker, and the result hands back the file's URI
            // as if the user had picked it.
            Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            shadowOf(compose).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file)));
        }
        assertEquals(2, compose.attachmentsView.getAttachmentCount());
        // Removing the second entry, notes.txt, leaves only map.png.
        compose.attachmentsView.attachmentLayout.getChildAt(1)
                .findViewById(R.id.remove_attachment).performClick();
        assertEquals(1, compose.attachmentsView.getAttachmentCount());

        type(compose.toRecipients, "bob@example.com,");
        click(compose.findViewById(R.id.compose_save));
        waitForTasks(compose);
        Message draft = message(compose.draftId);
        assertEquals(1, draft.getAttachments().size());
        assertEquals("map.png", draft.getAttachments().get(0).name);
        // These are the four bytes written above, and the content type follows from the .png name.
        assertEquals(4, draft.getAttachments().get(0).size);
        assertEquals("image/png", draft.getAttachments().get(0).getContentType());
        assertTrue(draft.getAttachments().get(0).isPresentLocally());

        // Sent, the saved draft goes to the Outbox with its attachment.
        compose.subjectView.setText("Map");
        // Sending from the same screen moves that draft row to the Outbox together with its
        // attachment.
        click(compose.findViewById(R.id.compose_send));
        confirm(context.getString(R.string.confirm_send_cached));
        waitForTasks(compose);
        Message sent = message(draft.id);
        assertEquals(outbox(me), sent.folderId);
        assertEquals("Map", sent.subject);
        assertEquals(1, sent.getAttachments().size());
    }

    @Test
    public void replyAllAddressesSenderAndOthersButNotMe() {
        Message ref = received("Bob <bob@example.com>", "me@example.com, Cy <cy@example.com>",
                "Dee <dee@example.com>", "Trip", "<p>Are you in?</p>");
        ComposeActivity compose = open(from -> ComposeActivity.replyAll(from, ui(me), ref));
        assertEquals("Re: Trip", compose.subjectView.getText().toString());
        // The sender goes to To, the other To and Cc addresses go to Cc, and the account's own
        // address is left out of both.
        assertEquals(Arrays.asList("bob@example.com"), compose.toRecipients.recipientAddresses);
        assertEquals(2, compose.ccRecipients.recipientAddresses.size());
        assertTrue(compose.ccRecipients.recipientAddresses.containsAll(
                Arrays.asList("cy@example.com", "dee@example.com")));
        String quoted = quoted(compose);
        assertTrue(quoted, quoted.contains("<p>Are you in?</p>"));
        // Header addresses in the quoted block are HTML-escaped.
        assertTrue(quoted, quoted.contains("Bob &lt;bob@example.com&gt;"));
    }

    @Test
    public void forwardKeepsTheAttachmentsAndQuotesTheHeaders() throws Exception {
        Message ref = received("Bob <bob@example.com>", "me@example.com", null, "Trip",
                "<p>Tickets attached</p>");
        File ticket = folder.newFile("ticket.pdf");
        ContentValues attachment = new ContentValues();
        attachment.put("messageKey", ref.id);
        attachment.put("fileName", "ticket.pdf");
        attachment.put("mimeType", "application/pdf");
        attachment.put("size", 10);
        attachment.put("contentUri", Uri.fromFile(ticket).toString());
        attachment.put("uiState", 3);
        // The row points at a local file and is tied to the received message through messageKey;
        // the message is read again so that it includes the attachment.
        resolver.insert(EmailContent$Attachment.CONTENT_URI, attachment);
        Message withAttachment = message(ref.id);
        ComposeActivity compose = open(from -> ComposeActivity.forward(from, ui(me), withAttachment, true));
        assertEquals("Fwd: Trip", compose.subjectView.getText().toString());
        // A forward starts with no recipients but keeps the original's attachment and quotes its
        // body under a forwarded-message header.
        assertTrue(compose.toRecipients.recipientAddresses.isEmpty());
        assertEquals("ticket.pdf", compose.attachmentsView.attachments.get(0).name);
        String quoted = quoted(compose);
        assertTrue(quoted, quoted.contains("Forwarded message"));
        assertTrue(quoted, quoted.contains("<p>Tickets attached</p>"));
    }

    @Test
    public void suggestionsFromKnownAddressesAddAChip() {
        received("Ann Lee <ann@example.com>", "anna@example.com", null, "Hi", "<p>Hi</p>");
        ComposeActivity compose = open(from -> ComposeActivity.compose(from, ui(me)));
        type(compose.toRecipients, "an");
        assertEquals(View.VISIBLE, compose.contactsList.getVisibility());
        // Two known addresses begin with the typed text, yet the list shows a single entry;
        // picking it adds a recipient and hides the list.
        assertEquals(1, compose.contactsList.getAdapter().getCount());
        compose.contactsList.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("ann@example.com"), compose.toRecipients.recipientAddresses);
        assertEquals(View.GONE, compose.contactsList.getVisibility());
    }

    @Test
    public void anotherFromIdentitySendsFromItsAccountWithItsSignature() {
        com.android.emailcommon.provider.Account work = account("Work", "work@example.com", "-- work");
        mailbox(work, Mailbox.TYPE_INBOX);
        ComposeActivity compose = open(from -> ComposeActivity.compose(from, ui(me)));
        click(compose.findViewById(R.id.show_from));
        click(compose.findViewById(R.id.from_row));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the sender choice is the second account, and switching to it also replaces the
        // signature at the end of the body.
        choice.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("work@example.com",
                ((TextView) compose.findViewById(R.id.from_address)).getText().toString());
        assertTrue(compose.bodyEditor.getText().toString().endsWith("-- work"));

        type(compose.toRecipients, "ann@example.com,");
        compose.subjectView.setText("Report");
        click(compose.findViewById(R.id.compose_send));
        confirm(context.getString(R.string.confirm_send_cached));
        waitForTasks(compose);
        Message sent = message(compose.draftId);
        // The message is filed in the chosen account's Outbox, not in that of the account compose
        // was opened with.
        assertEquals(outbox(work), sent.folderId);
        assertEquals("Work <work@example.com>", sent.from);
    }

    /** Changes the subject, then Back and the menu's discard, confirmed, end the screen. */
    private void discard(ComposeActivity compose) {
        // A changed subject makes Back offer the menu instead of closing at once.
        compose.subjectView.setText("Never mind");
        compose.onBackPressed();
        idleFor(200);
        ((MenuDialog) ShadowDialog.getLatestDialog()).bottomButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(context.getString(R.string.confirm_discard_text));
        assertTrue(compose.isFinishing());
        // After destroy, the activity has let go of its send handler.
        lastOpened.pause().stop().destroy();
        assertEquals(null, compose.sendHandler);
    }

    @Test
    public void discardingANewMessageKeepsNoDraft() {
        ComposeActivity compose = open(from -> ComposeActivity.compose(from, ui(me)));
        type(compose.toRecipients, "bob@example.com,");
        discard(compose);
        // A discarded new message never creates a Drafts mailbox, so the lookup returns null.
        assertEquals(null, Mailbox.restoreMailboxOfType(context, me.id, Mailbox.TYPE_DRAFTS));
    }

    @Test
    public void discardingAnEditedDraftRemovesIt() {
        ComposeActivity compose = open(from -> ComposeActivity.compose(from, ui(me)));
        type(compose.toRecipients, "bob@example.com,");
        click(compose.findViewById(R.id.compose_save));
        waitForTasks(compose);
        Message draft = message(compose.draftId);

        ComposeActivity edit = open(from -> ComposeActivity.editDraft(from, ui(me), draft, false));
        discard(edit);
        // No row remains in the Drafts folder that the edited draft came from.
        Cursor drafts = resolver.query(EmailContent$Message.CONTENT_URI, new String[] {"_id"},
                "mailboxKey=?", new String[] {Long.toString(draft.folderId)}, null);
        assertEquals(0, drafts.getCount());
        drafts.close();
    }
}
