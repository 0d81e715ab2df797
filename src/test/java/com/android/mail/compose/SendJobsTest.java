/*
 * Runs the compose-and-send path under Robolectric against a local GreenMail SMTP server. setUp
 * saves an account whose outgoing host points at a free loopback port and gives it Inbox and
 * Drafts mailboxes. sendFromCompose drives the launcher's compose button, the compose screen and
 * the send confirmation. The first test starts the server before sending and checks the delivered
 * message and its move to Sent. The second sends while the server is still stopped, so the send
 * fails, then starts the server and follows the failure notification's resend action.
 */
package com.android.mail.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.email.service.ResendMailIntentService;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.R;
import com.android.mail.ui.MailSendView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;

import testing.MainLooper;

/** The sending jobs: from the launcher's compose button through the account's SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class SendJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private GreenMail server;
    private Account me;

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics from one test to the next, so the static instance is reset to
        // null before each test.
        ReflectionHelpers.setStaticField(MailSendView.class, "sInstance", null);
        testing.Views.resetClicks();
        // AsyncTask work runs inline on the calling thread, so idling the main looper also
        // finishes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        testing.Mail.providers();
        int port;
        // Port 0 makes the system pick a free port; the socket closes at the end of the try so
        // GreenMail can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The server is only created here; each test chooses when to start it, which is how the
        // second test makes its first send fail.
        server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        me = new Account();
        me.displayName = "Me";
        me.senderName = "Me";
        me.emailAddress = "me@example.com";
        HostAuth send = me.getOrCreateHostAuthSend(context);
        send.setConnection("smtp", "127.0.0.1", port, 0);
        send.setLogin("me@example.com", "secret");
        // Saving gives the account its id, which mailbox(int) and the mailbox rows below use.
        me.save(context);
        // The mailboxes that the folder list fetch of the account's setup makes.
        for (int type : new int[] {Mailbox.TYPE_INBOX, Mailbox.TYPE_DRAFTS}) {
            testing.Mail.mailbox(me, type, "Box" + type);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void click(View view) {
        // Advances the paused main looper's clock by 600 ms so delayed work posted earlier runs
        // before the click, then idles to run what the click posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        idle();
    }

    /** From the launcher's compose button, a message to Ann is written and sent. */
    private void sendFromCompose() {
        MailActivityEmail mail = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
        Object controller = mail.controllerStack.getTopController();
        // The list fragment and its compose button are reached by reflection because the test has
        // no public accessor for them.
        Object list = ReflectionHelpers.callInstanceMethod(controller, "getListFragment");
        click(ReflectionHelpers.<View>getField(list, "mComposeButton"));
        // Robolectric records the started activity instead of launching it, so the compose screen
        // is built from that recorded intent.
        Intent intent = shadowOf(mail).getNextStartedActivity();
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
        // The field gets focus before the address is typed, and the idle lets it handle the text,
        // including the trailing comma.
        compose.toRecipients.getEditText().requestFocus();
        compose.toRecipients.getEditText().setText("ann@example.com,");
        idle();
        compose.subjectView.setText("Lunch");
        compose.bodyEditor.getText().insert(0, "See you at noon");
        click(compose.findViewById(R.id.compose_send));
        // Send opens a confirmation dialog, and its positive button goes on with the send.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The send handler has its own looper, which is idled separately; the main looper is idled
        // on both sides because work passes between the two.
        shadowOf(compose.sendHandler.getLooper()).idle();
        idle();
    }

    /**
     * Returns the mailboxKey of the first message with this subject, or -1 when there is none.
     */
    private long mailboxOf(String subject) {
        android.database.Cursor c = context.getContentResolver().query(
                EmailContent$Message.CONTENT_URI, new String[] {"mailboxKey"}, "subject=?",
                new String[] {subject}, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    private long mailbox(int type) {
        Mailbox mailbox = Mailbox.restoreMailboxOfType(context, me.id, type);
        // Returns -2 for a missing mailbox, so a missing message (-1) and a missing mailbox never
        // compare equal.
        return mailbox == null ? -2 : mailbox.mId;
    }

    @Test
    public void aMessageSentFromComposeReachesTheServerAndMovesToSent() throws Exception {
        server.start();
        // The server user gets the same login the account saved, so the SMTP login during the send
        // succeeds.
        server.setUser("me@example.com", "me@example.com", "secret");
        sendFromCompose();
        assertTrue(server.waitForIncomingEmail(10000, 1));
        MimeMessage received = server.getReceivedMessages()[0];
        assertEquals("Lunch", received.getSubject());
        assertEquals("ann@example.com", received.getAllRecipients()[0].toString());
        // The From header joins the account's senderName with its address.
        assertEquals("Me <me@example.com>", received.getHeader("From", ","));
        assertTrue(GreenMailUtil.getBody(received).contains("See you at noon"));
        // The move to Sent comes after delivery, so the test idles until the message's mailbox key
        // equals the Sent mailbox's id.
        MainLooper.idleUntil(() -> mailboxOf("Lunch") == mailbox(Mailbox.TYPE_SENT));
    }

    @Test
    public void aRefusedSendGoesBackToDraftsAndTheNotificationsResendSendsIt() throws Exception {
        // The server was never started, so the connection to its port fails and the send is
        // refused.
        sendFromCompose();
        // The failure moves the message to Drafts, then reaches ResendMailIntentService, which
        // shows the notification.
        Intent[] failed = new Intent[1];
        // getNextStartedService removes each service it returns, so services with other actions
        // are passed over until the failure one appears.
        MainLooper.idleUntil(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && started.getAction() != null
                    && started.getAction().endsWith("SHOW_SEND_FAILED_NOTIFICATION")) {
                failed[0] = started;
            }
            return failed[0] != null;
        });
        assertEquals(mailbox(Mailbox.TYPE_DRAFTS), mailboxOf("Lunch"));
        // Robolectric does not run started services, so the recorded intent is handled directly,
        // which posts the notification.
        Robolectric.buildIntentService(ResendMailIntentService.class, failed[0]).handleIntent();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Lunch", shadowOf(notification).getContentText().toString());

        server.start();
        server.setUser("me@example.com", "me@example.com", "secret");
        Notification.Action resend = notification.actions[0];
        assertEquals(context.getString(com.android.email.R.string.send_failed_notification_resend),
                resend.title.toString());
        // The action's PendingIntent is not fired; its saved intent is handed straight to the
        // service.
        Robolectric.buildIntentService(ResendMailIntentService.class,
                shadowOf(resend.actionIntent).getSavedIntent()).handleIntent();
        // Handling the resend clears the failure notification before the message arrives.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertTrue(server.waitForIncomingEmail(10000, 1));
        assertEquals("Lunch", server.getReceivedMessages()[0].getSubject());
        MainLooper.idleUntil(() -> mailboxOf("Lunch") == mailbox(Mailbox.TYPE_SENT));
    }
}
