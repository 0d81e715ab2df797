package testing;

import android.content.ContentValues;
import android.content.Context;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent$Body;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.providers.MailAppProvider;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The tests' mail: accounts, mailboxes and messages written as the app writes them, and an IMAP server. */
public final class Mail {
    private Mail() {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Android creates the app's providers when it starts; Robolectric only when asked, for the
     * application of that moment. A query still running when the last test ended can make the
     * mail provider for that test's application, with its database; this test's own replaces it.
     */
    public static void providers() {
        Robolectric.setupContentProvider(EmailProvider.class, EmailContent.AUTHORITY);
        Robolectric.setupContentProvider(MailAppProvider.class, "com.android.email.accountcache");
    }

    public static Account account(String name, String address) {
        Account account = new Account();
        account.displayName = name;
        account.emailAddress = address;
        account.save(context());
        return account;
    }

    public static Mailbox mailbox(Account account, int type, String name) {
        Mailbox mailbox = new Mailbox();
        mailbox.mAccountKey = account.id;
        mailbox.mType = type;
        mailbox.mDisplayName = name;
        mailbox.save(context());
        return mailbox;
    }

    /** The columns of a read, whole message of the account's mailbox, to the account's address. */
    public static ContentValues message(Account account, long mailbox, String subject, String from,
            long time) {
        ContentValues values = new ContentValues();
        values.put("subject", subject);
        values.put("fromList", from);
        values.put("toList", account.emailAddress);
        values.put("timeStamp", time);
        values.put("flagRead", 1);
        values.put("flagLoaded", 1);
        values.put("mailboxKey", mailbox);
        values.put("accountKey", account.id);
        return values;
    }

    /** Writes the message and, unless null, its html body; returns its id. */
    public static long insert(ContentValues message, String html) {
        long id = Long.parseLong(context().getContentResolver()
                .insert(EmailContent$Message.CONTENT_URI, message).getLastPathSegment());
        if (html != null) {
            ContentValues body = new ContentValues();
            body.put("messageKey", id);
            body.put("htmlContent", html);
            context().getContentResolver().insert(EmailContent$Body.CONTENT_URI, body);
        }
        return id;
    }

    /**
     * An IMAP server on 127.0.0.1 with the user "me" (password "secret") for the account's address,
     * which the account reads with the password given.
     */
    public static GreenMail imapServer(Account account, String password) {
        GreenMail server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
        server.start();
        server.setUser(account.emailAddress, "me", "secret");
        pointAt(account, server.getImap().getPort(), password);
        return server;
    }

    /** Points the account's incoming server at the IMAP port on 127.0.0.1, logging in as "me". */
    public static void pointAt(Account account, int port, String password) {
        HostAuth recv = account.getOrCreateHostAuthRecv(context());
        recv.setConnection("imap", "127.0.0.1", port, 0);
        recv.setLogin("me", password);
        account.save(context());
    }

    /** Puts the message in the mailbox of the server's user "me". */
    public static void deliver(GreenMail server, MimeMessage message) {
        server.getManagers().getUserManager().getUser("me").deliver(message);
    }

    /** Puts a text mail from the sender in the mailbox of the server's user "me". */
    public static void deliver(GreenMail server, String from, String subject, String body) {
        deliver(server, GreenMailUtil.createTextEmail("me@example.com", from, subject, body,
                server.getImap().getServerSetup()));
    }
}
