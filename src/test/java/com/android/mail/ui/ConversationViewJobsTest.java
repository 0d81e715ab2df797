package com.android.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;
import static testing.Views.find;
import static testing.Views.resetClicks;
import static testing.Views.tapConversation;
import static testing.Views.tapRow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.R;
import com.android.mail.browse.MessageInviteView;
import com.android.mail.compose.ComposeActivity;
import com.android.mail.compose.QuotedTextView;
import com.android.mail.providers.SpecialContactsHelper;

import com.icegreen.greenmail.util.GreenMail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import testing.Mail;

/** The jobs in the conversation view, each from the launcher on mail in the provider. */
@RunWith(RobolectricTestRunner.class)
public class ConversationViewJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private Account work;
    private long inbox;
    private MailActivityEmail activity;
    private org.robolectric.android.controller.ActivityController<MailActivityEmail> launcher;

    @Before
    public void setUp() {
        resetClicks();
        Mail.providers();
        work = Mail.account("Work", "me@example.com");
        inbox = mailbox(Mailbox.TYPE_INBOX, "Inbox");
    }

    private long mailbox(int type, String name) {
        return Mail.mailbox(work, type, name).mId;
    }

    /** A message with its body; body null leaves it to be fetched from the server. */
    private long message(long mailbox, String subject, String from, String to, String cc,
            String body) {
        ContentValues values = Mail.message(work, mailbox, subject, from, 1583064000000L);
        values.put("toList", to);
        values.put("ccList", cc);
        values.put("flagRead", 0);
        return Mail.insert(values, body);
    }

    private String column(long id, String name) {
        try (Cursor c = resolver.query(EmailContent$Message.CONTENT_URI, new String[] {name},
                "_id=?", new String[] {Long.toString(id)}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private AbstractActivityController controller() {
        return (AbstractActivityController) activity.controllerStack.getTopController();
    }

    private void start() {
        launcher = Robolectric.buildActivity(MailActivityEmail.class).setup().windowFocusChanged(true);
        activity = launcher.get();
        idle();
    }

    /** Starts the launcher and taps the row of the conversation with the subject. */
    private ConversationViewFragment open(String subject) throws InterruptedException {
        start();
        tapConversation(controller().getListFragment().mListView, subject);
        testing.MainLooper.idleUntil(() -> view() != null && view().controller.message != null);
        return view();
    }

    /** The compose screen that the last tap started. */
    private ComposeActivity compose() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
    }

    private static String subject(ComposeActivity compose) {
        return ((TextView) ReflectionHelpers.getField(compose, "subjectView")).getText().toString();
    }

    private static List<String> addresses(ComposeActivity compose, String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(compose, field),
                "recipientAddresses");
    }

    private static String quoted(ComposeActivity compose) {
        return ((QuotedTextView) compose.findViewById(R.id.quoted_text_view))
                .getQuotedTextIfIncluded().toString();
    }

    private ConversationViewFragment view() {
        return (ConversationViewFragment) controller().getParentFragment()
                .getChildFragmentManager().findFragmentById(R.id.conversation_container);
    }

    /** The texts of the chips in a recipient row. */
    private List<String> chips(int id) {
        ViewGroup row = (ViewGroup) view().getView().findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private String body() {
        WebView web = (WebView) view().getView().findViewById(R.id.webview);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private void tap(int id) {
        resetClicks();
        view().getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void tappingAMessageShowsItsSenderRecipientsSubjectAndBodyAndBackReturns()
            throws Exception {
        long id = message(inbox, "Lunch on Friday", "Ann Lee <ann@example.com>",
                "me@example.com, Bob <bob@example.com>", "Cy <cy@example.com>",
                "<p>See you at noon</p>");
        open("Lunch on Friday");

        View screen = view().getView();
        assertEquals("Lunch on Friday", ((TextView) screen.findViewById(R.id.snippet)).getText()
                .toString());
        assertEquals(List.of("Ann Lee"), chips(R.id.to_recipients_items));
        assertEquals(List.of("me@example.com", "Bob"), chips(R.id.cc_recipients_items));
        assertEquals(List.of("Cy"), chips(R.id.bcc_recipients_items));
        assertTrue(body(), body().contains("See you at noon"));
        String date = ((TextView) screen.findViewById(R.id.senders_summary)).getText().toString();
        assertTrue(date, date.contains("2020"));
        testing.MainLooper.idleUntil(() -> "1".equals(column(id, "flagRead")));

        tap(R.id.back);
        assertEquals(null, view());
        assertEquals(View.GONE, activity.findViewById(R.id.conversation_container).getVisibility());
        assertEquals(ViewMode.CONVERSATION_LIST, controller().getViewMode().mode);
    }

    @Test
    public void footerRepliesToTheSenderRepliesToAllAndForwardsWithTheQuote() throws Exception {
        message(inbox, "Trip", "Bob <bob@example.com>", "me@example.com, Cy <cy@example.com>",
                null, "<p>Are you in?</p>");
        open("Trip");

        tap(R.id.footer_reply);
        ComposeActivity reply = compose();
        assertEquals("Re: Trip", subject(reply));
        assertEquals(List.of("bob@example.com"), addresses(reply, "toRecipients"));
        assertTrue(quoted(reply), quoted(reply).contains("<p>Are you in?</p>"));

        tap(R.id.footer_replyall);
        ComposeActivity replyAll = compose();
        assertEquals(List.of("bob@example.com"), addresses(replyAll, "toRecipients"));
        assertEquals(List.of("cy@example.com"), addresses(replyAll, "ccRecipients"));

        tap(R.id.footer_forward);
        ComposeActivity forward = compose();
        assertEquals("Fwd: Trip", subject(forward));
        assertTrue(addresses(forward, "toRecipients").isEmpty());
        assertTrue(quoted(forward), quoted(forward).contains("Are you in?"));
    }

    @Test
    public void aDraftInDraftsOpensInCompose() throws Exception {
        long drafts = mailbox(Mailbox.TYPE_DRAFTS, "Drafts");
        long id = message(drafts, "Plan", "me@example.com", "ann@example.com", null,
                "<p>First lines</p>");
        ContentValues values = new ContentValues();
        values.put("draftType", 1);
        resolver.update(EmailContent$Message.CONTENT_URI, values, "_id=" + id, null);
        start();
        controller().getListFragment().mLeftActionButton.performClick();
        idle();
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.folder_dialog_list),
                "Drafts");

        tapConversation(controller().getListFragment().mListView, "Plan");
        ComposeActivity draft = compose();
        assertEquals("Plan", subject(draft));
        assertEquals(List.of("ann@example.com"), addresses(draft, "toRecipients"));
        assertEquals(null, view());
    }

    @Test
    public void starMarkUnreadAndMoveChangeTheMessage() throws Exception {
        long archive = mailbox(1, "Archive");
        long id = message(inbox, "Report", "Bob <bob@example.com>", "me@example.com", null,
                "<p>Numbers</p>");
        open("Report");
        testing.MainLooper.idleUntil(() -> "1".equals(column(id, "flagRead")));

        tap(R.id.header_star);
        testing.MainLooper.idleUntil(() -> "1".equals(column(id, "flagFavorite")));
        tap(R.id.footer_markread);
        testing.MainLooper.idleUntil(() -> "0".equals(column(id, "flagRead")));
        // Seeing the message again, after the screen was left, keeps it unread.
        launcher.pause().resume();
        idle();
        assertEquals("0", column(id, "flagRead"));
        assertEquals(List.of("Bob"), chips(R.id.to_recipients_items));

        tap(R.id.footer_trashfolder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView folders =
                (ListView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        tapRow(folders, "Archive");
        testing.MainLooper.idleUntil(() -> Long.toString(archive).equals(column(id, "mailboxKey")));
    }

    @Test
    public void deleteConfirmsAnimatesThenTrashesTheMessageAndGoesBack() throws Exception {
        long trash = mailbox(Mailbox.TYPE_TRASH, "Trash");
        long id = message(inbox, "Offer", "Bob <bob@example.com>", "me@example.com", null, "x");
        open("Offer");

        tap(R.id.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((support.mitara.app.MenuDialog) confirm).bottomButton.performClick();
        assertTrue(view().deleteAnimationRunning);
        testing.MainLooper.idleFor(2000);
        testing.MainLooper.idleUntil(() -> Long.toString(trash).equals(column(id, "mailboxKey")));
        assertEquals(null, view());
    }

    @Test
    public void aChipOpensTheContactScreenAndItsMenuMarksVipAndBlocks() throws Exception {
        message(inbox, "Hello", "Ann Lee <ann@example.com>", "me@example.com, Bob <bob@example.com>",
                null, "x");
        open("Hello");
        ViewGroup senders = (ViewGroup) view().getView().findViewById(R.id.to_recipients_items);
        ViewGroup recipients = (ViewGroup) view().getView().findViewById(R.id.cc_recipients_items);

        senders.getChildAt(0).performLongClick();
        idle();
        tapMenu("Add to VIP");
        SpecialContactsHelper helper = SpecialContactsHelper.getInstance(context);
        assertTrue(helper.isVip("ann@example.com"));
        recipients.getChildAt(1).performLongClick();
        idle();
        tapMenu("Block");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        testing.MainLooper.idleUntil(() -> helper.isBlocked("bob@example.com"));

        senders.getChildAt(0).performClick();
        idle();
        AbstractActivityController contact = controller();
        assertEquals("ann@example.com", contact.getSearchContact().address);
    }

    /** Taps the entry of the open menu dialog that shows the text. */
    private static void tapMenu(String text) {
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(2131820969);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (text.equals(((TextView) row).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void aMessageWithoutItsBodyGetsItFromTheImapServer() throws Exception {
        GreenMail server = Mail.imapServer(work, "secret");
        try {
            Mail.deliver(server, "Ann <ann@example.com>", "Minutes", "Notes from the meeting");
            long id = message(inbox, "Minutes", "Ann <ann@example.com>", "me@example.com", null,
                    null);
            ContentValues values = new ContentValues();
            values.put("syncServerId", "1");
            values.put("flagLoaded", 2);
            resolver.update(EmailContent$Message.CONTENT_URI, values, "_id=" + id, null);

            open("Minutes");
            testing.MainLooper.idleUntil(() -> body().contains("Notes from the meeting"));
            assertEquals("1", column(id, "flagLoaded"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void showPicturesLoadsTheSendersPicturesAndRemembersIt() throws Exception {
        long id = message(inbox, "Photos", "Ann <ann@example.com>", "me@example.com", null,
                "<p>Look</p><img src=\"http://pictures.example/a.png\">");
        open("Photos");
        WebView web = (WebView) view().getView().findViewById(R.id.webview);
        assertTrue(web.getSettings().getBlockNetworkImage());

        TextView button = (TextView) view().getView().findViewById(R.id.show_details);
        assertEquals("Details", button.getText().toString());
        button.performClick();
        assertEquals("Show pictures", button.getText().toString());
        button.performClick();
        idle();
        assertEquals(View.GONE, button.getVisibility());
        assertTrue(!web.getSettings().getBlockNetworkImage());
        testing.MainLooper.idleUntil(() -> "1".equals(column(id, "alwaysShowImages")));
    }

    @Test
    public void anInviteShowsWhereWhenAndWhoAndGoesToTheCalendar() throws Exception {
        long id = message(inbox, "Planning", "Ann <ann@example.com>", "me@example.com", null,
                "<p>Agenda</p>");
        ContentValues values = new ContentValues();
        values.put("meetingInfo", "LOC\u0002Room 4\u0001DTSTART\u00022020-03-02T09:00:00.000Z"
                + "\u0001DTEND\u00022020-03-02T10:00:00.000Z");
        resolver.update(EmailContent$Message.CONTENT_URI, values, "_id=" + id, null);
        testing.Apps.resolve(new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"),
                "calendar.example", "NewEvent");
        open("Planning");

        MessageInviteView invite = find(view().getView(), MessageInviteView.class);
        assertEquals("Room 4", invite.locationView.getText().toString());
        assertTrue(invite.timeView.getText().toString(),
                invite.timeView.getText().toString().startsWith("2020-03-02"));
        assertEquals("me@example.com", invite.attendeesView.getText().toString());

        tap(R.id.calendar);
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Planning", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Room 4", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(1583139600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void aMessageOfAThreadOpensFromItsListAndBackReturnsToThatList() throws Exception {
        message(inbox, "Trip", "Ann <ann@example.com>", "me@example.com", null, "<p>Going?</p>");
        long reply = message(inbox, "Re: Trip", "Bob <bob@example.com>", "me@example.com", null,
                "<p>Yes</p>");
        ContentValues later = new ContentValues();
        later.put("timeStamp", 1583064000000L + 60000);
        resolver.update(EmailContent$Message.CONTENT_URI, later, "_id=" + reply, null);
        start();
        tapConversation(controller().getListFragment().mListView, "Re: Trip");
        assertEquals(ViewMode.MESSAGE_LIST, controller().getViewMode().mode);

        tapConversation(controller().getListFragment().mListView, "Trip");
        testing.MainLooper.idleUntil(() -> view() != null && view().controller.message != null);
        assertTrue(body(), body().contains("Going?"));
        activity.onBackPressed();
        idle();
        assertEquals(null, view());
        assertEquals(ViewMode.MESSAGE_LIST, controller().getViewMode().mode);
        assertEquals("tag-conversation-message-list", controller().getListFragment().getTag());
    }

    @Test
    public void aSearchHitShowsTheQueryMarkedInItsSubject() throws Exception {
        message(inbox, "Budget 2027", "Cy <cy@example.com>", "me@example.com", null, "x");
        start();
        ConversationListFragment list = controller().getListFragment();
        list.mSearchEditText.performClick();
        testing.MainLooper.idleFor(400);
        list.mSearchEditText.setText("budget");
        testing.MainLooper.idleUntil(() -> !controller().isLocalSearchLoading()
                && list.mListView.getChildCount() > 1);
        tapConversation(controller().getListFragment().mListView, "Budget 2027");
        testing.MainLooper.idleUntil(() -> view() != null && view().controller.message != null);

        CharSequence subject = ((TextView) view().getView().findViewById(R.id.snippet)).getText();
        CharacterStyle[] marks = ((Spanned) subject).getSpans(0, subject.length(),
                CharacterStyle.class);
        assertEquals(1, marks.length);
        assertEquals(0, ((Spanned) subject).getSpanStart(marks[0]));
        assertEquals(6, ((Spanned) subject).getSpanEnd(marks[0]));
    }
}
