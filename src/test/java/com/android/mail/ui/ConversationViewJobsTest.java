package com.android.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Body;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.R;
import com.android.mail.browse.ConversationCursor;
import com.android.mail.browse.ConversationItemView;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.utils.ClickUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Issue 12's jobs in the conversation view, each from the launcher on mail in the provider. */
@RunWith(RobolectricTestRunner.class)
public class ConversationViewJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private Account work;
    private long inbox;
    private MailActivityEmail activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
        Robolectric.setupContentProvider(MailAppProvider.class, "com.android.email.accountcache");
        work = new Account();
        work.displayName = "Work";
        work.emailAddress = "me@example.com";
        work.save(context);
        inbox = mailbox(Mailbox.TYPE_INBOX, "Inbox");
    }

    private long mailbox(int type, String name) {
        Mailbox mailbox = new Mailbox();
        mailbox.mAccountKey = work.id;
        mailbox.mType = type;
        mailbox.mDisplayName = name;
        mailbox.save(context);
        return mailbox.mId;
    }

    /** A message with its body; body null leaves it to be fetched from the server. */
    private long message(long mailbox, String subject, String from, String to, String cc,
            String body) {
        ContentValues values = new ContentValues();
        values.put("subject", subject);
        values.put("fromList", from);
        values.put("toList", to);
        values.put("ccList", cc);
        values.put("timeStamp", 1583064000000L);
        values.put("flagLoaded", 1);
        values.put("mailboxKey", mailbox);
        values.put("accountKey", work.id);
        long id = Long.parseLong(
                resolver.insert(EmailContent$Message.CONTENT_URI, values).getLastPathSegment());
        if (body != null) {
            ContentValues bodyValues = new ContentValues();
            bodyValues.put("messageKey", id);
            bodyValues.put("htmlContent", body);
            resolver.insert(EmailContent$Body.CONTENT_URI, bodyValues);
        }
        return id;
    }

    private String column(long id, String name) {
        try (Cursor c = resolver.query(EmailContent$Message.CONTENT_URI, new String[] {name},
                "_id=?", new String[] {Long.toString(id)}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AbstractActivityController controller() {
        return (AbstractActivityController) activity.controllerStack.getTopController();
    }

    /** Starts the launcher and taps the row of the conversation with the subject. */
    private ConversationViewFragment open(String subject) throws InterruptedException {
        activity = Robolectric.buildActivity(MailActivityEmail.class).setup().windowFocusChanged(true)
                .get();
        idle();
        ListView listView = controller().getListFragment().mListView;
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object item = listView.getItemAtPosition(listView.getFirstVisiblePosition() + i);
            if (item instanceof ConversationCursor
                    && subject.equals(((ConversationCursor) item).getConversation().subject)) {
                find(listView.getChildAt(i), ConversationItemView.class).performClick();
            }
        }
        testing.MainLooper.idleUntil(() -> view() != null && view().controller.message != null);
        return view();
    }

    private ConversationViewFragment view() {
        return (ConversationViewFragment) controller().getParentFragment()
                .getChildFragmentManager().findFragmentById(R.id.conversation_container);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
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
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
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
        testing.MainLooper.idleUntil(() -> "1".equals(column(id, "flagRead")));

        tap(R.id.back);
        assertEquals(null, view());
        assertEquals(View.GONE, activity.findViewById(R.id.conversation_container).getVisibility());
        assertEquals(ViewMode.CONVERSATION_LIST, controller().getViewMode().mode);
    }
}
