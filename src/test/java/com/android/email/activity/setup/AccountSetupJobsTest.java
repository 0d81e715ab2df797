/*
 * Robolectric job tests of adding an IMAP account from the launcher, run against a GreenMail
 * server with IMAP and SMTP on free loopback ports. Each test walks the same path:
 * AccountSettingPreset takes the address and password and leads to AccountSetupInOutServer. There
 * the proposed servers are replaced with GreenMail's, without security, and Next checks them.
 * Three outcomes are tested: a saved account whose inbox shows the server's mail, the
 * authentication error dialog with nothing saved, and the duplicate-account notice with only the
 * existing account kept. A server is started before each test and stopped after it.
 */
package com.android.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.email.R;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.android.mail.browse.ConversationCursor;
import com.android.mail.ui.AbstractActivityController;
import com.android.mail.ui.ConversationListFragment;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import testing.MainLooper;

/** The jobs of adding an account, each from the launcher against GreenMail on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private GreenMail server;

    @Before
    public void setUp() {
        testing.Mail.providers();
        // The system knows the app's authenticator from its manifest (res/xml/authenticator_imap.xml).
        shadowOf(AccountManager.get(context)).addAuthenticator("com.draberen.email.imap");
        // Port 0 lets each protocol bind any free port, and the tests read the real ports back
        // from getImap() and getSmtp().
        server = new GreenMail(new ServerSetup[] {
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP),
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)});
        server.start();
        // The only login the server accepts, so the wrong-password test relies on any other
        // password failing.
        server.setUser("me@example.com", "me@example.com", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the next activity that the previous one started and checks its class. It builds the
     * activity from that same intent, so any extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focuses the field before setting the text, as typing would, then idles so updates posted
        // in reaction run before the next step.
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** From the launcher, the address and password on the add-account screen lead to the server settings. */
    private AccountSetupInOutServer addAccount(String email, String password) {
        MailActivityEmail launcher = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        return addAccount(launcher, email, password);
    }

    private AccountSetupInOutServer addAccount(Activity from, String email, String password) {
        AccountSettingPreset preset = next(from, AccountSettingPreset.class);
        View nextButton = preset.findViewById(R.id.next_step);
        type(preset, R.id.account_email, email);
        // Next stays disabled while only the address is filled in.
        assertTrue(!nextButton.isEnabled());
        type(preset, R.id.account_password, password);
        nextButton.performClick();
        return next(preset, AccountSetupInOutServer.class);
    }

    /** The proposed servers give way to GreenMail's, without security; Next checks them. */
    private void pointAtServerAndGoOn(AccountSetupInOutServer setup) {
        // The proposals are the mail domain prefixed with imap. and smtp., derived from the
        // address typed before.
        assertEquals("imap.example.com", text(setup, R.id.imap_server));
        assertEquals("smtp.example.com", text(setup, R.id.outgoing_server));
        // A login does not turn the proposed SSL into SSL that accepts every certificate.
        assertEquals(context.getString(R.string.account_setup_incoming_security_ssl_label),
                ((Spinner) setup.findViewById(R.id.imap_security)).getSelectedItem().toString());
        ((Spinner) setup.findViewById(R.id.imap_security)).setSelection(0);
        ((Spinner) setup.findViewById(R.id.outgoing_security)).setSelection(0);
        idle();
        type(setup, R.id.imap_server, "127.0.0.1");
        // The ports are the ones GreenMail bound at start, written as text into the port fields.
        type(setup, R.id.imap_port, Integer.toString(server.getImap().getPort()));
        type(setup, R.id.outgoing_server, "127.0.0.1");
        type(setup, R.id.outgoing_port, Integer.toString(server.getSmtp().getPort()));
        View next = setup.findViewById(R.id.next_step);
        assertTrue(next.isEnabled());
        // Next starts the server check, but its result arrives later, and each test waits for that
        // result itself.
        next.performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * The id of the account row with that address, or null when no row matches; the wrong-password
     * test asserts the null.
     */
    private Long accountId(String email) {
        return Utility.getFirstRowLong(context, Account.CONTENT_URI, new String[] {"_id"},
                "emailAddress=?", new String[] {email}, null, 0);
    }

    @Test
    public void anImapAccountAddedByAddressPasswordAndServersShowsTheServersInbox() throws Exception {
        // The mail is delivered before the account exists, so the first inbox sync must fetch it.
        GreenMailUtil.sendTextEmail("me@example.com", "ann@example.com", "Welcome", "Hello",
                server.getSmtp().getServerSetup());
        AccountSetupInOutServer setup = addAccount("me@example.com", "secret");
        pointAtServerAndGoOn(setup);
        // The check is over once the setup screen has started its next activity.
        MainLooper.idleUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertTrue(setup.isFinishing());

        Account account = Account.restoreAccountWithId(context, accountId("me@example.com"));
        assertEquals(0, account.flags & 0x30);
        // The saved host records hold the address and port typed in, not the proposed ones.
        assertEquals("127.0.0.1", account.getOrCreateHostAuthRecv(context).address);
        assertEquals(server.getSmtp().getPort(), account.getOrCreateHostAuthSend(context).port);
        Intent intent = shadowOf(setup).getNextStartedActivity();
        // Built from the intent the setup screen started, so the mail screen opens on the new
        // account.
        MailActivityEmail mail = Robolectric.buildActivity(MailActivityEmail.class, intent).setup()
                .windowFocusChanged(true).get();
        AbstractActivityController controller =
                (AbstractActivityController) mail.controllerStack.getTopController();
        // Polls until the list's adapter holds a conversation cursor, which happens only after the
        // inbox has been synced and stored.
        MainLooper.idleUntil(() -> firstRow(controller) != null);
        assertEquals("me@example.com", controller.getAccount().emailAddress);
        assertEquals("Welcome", firstRow(controller).getConversation().subject);
    }

    /** The first conversation that the mail screen's list shows, or null. */
    private static ConversationCursor firstRow(AbstractActivityController controller) {
        // The fragment and its list view are reached by name through ReflectionHelpers. A missing
        // fragment or list view yields null, so the caller can keep polling.
        ConversationListFragment list = ReflectionHelpers.callInstanceMethod(controller, "getListFragment");
        ListView listView = list == null ? null : ReflectionHelpers.getField(list, "mListView");
        // Items that are not a ConversationCursor are skipped, and the first one that is gets
        // returned.
        for (int i = 0; listView != null && i < listView.getAdapter().getCount(); i++) {
            if (listView.getAdapter().getItem(i) instanceof ConversationCursor) {
                return (ConversationCursor) listView.getAdapter().getItem(i);
            }
        }
        return null;
    }

    @Test
    public void aWrongPasswordShowsTheErrorDialogAndSavesNoAccount() throws Exception {
        AccountSetupInOutServer setup = addAccount("me@example.com", "wrong");
        pointAtServerAndGoOn(setup);
        // The authentication failure arrives as an alert dialog once the background check ends.
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.account_setup_failed_dlg_auth_message),
                shadowOf(dialog).getMessage().toString());
        // Dismissing the error leaves the setup screen open for another try, and no account row is
        // written.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(!setup.isFinishing());
        assertNull(accountId("me@example.com"));
    }

    @Test
    public void theSameAddressAgainGivesTheDuplicateAccountNotice() throws Exception {
        // An account with the same address and an inbox exists beforehand, so the launcher opens
        // on it rather than on the add-account entry.
        testing.Mail.mailbox(testing.Mail.account(null, "me@example.com"), Mailbox.TYPE_INBOX, "Inbox");
        // The launcher shows that account's inbox; the settings' "add account" opens the entry.
        MailActivityEmail mail = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        // Because an account already exists, the add-account action is started from the mail
        // screen, and addAccount then picks up the intent it started.
        AccountSettingPreset.actionAddAccount(mail);
        AccountSetupInOutServer setup = addAccount(mail, "me@example.com", "secret");
        pointAtServerAndGoOn(setup);
        MainLooper.idleUntil(() ->
                setup.getFragmentManager().findFragmentByTag("DuplicateAccountDialogFragment") != null);
        DialogFragment notice = (DialogFragment) setup.getFragmentManager()
                .findFragmentByTag("DuplicateAccountDialogFragment");
        assertEquals(context.getString(R.string.account_duplicate_dlg_message, "me@example.com"),
                shadowOf((AlertDialog) notice.getDialog()).getMessage().toString());
        // COUNT(*) over all accounts is still 1, so the duplicate was not saved.
        assertEquals(1, Utility.getFirstRowInt(context, Account.CONTENT_URI,
                new String[] {"COUNT(*)"}, null, null, null, 0, 0));
    }
}
