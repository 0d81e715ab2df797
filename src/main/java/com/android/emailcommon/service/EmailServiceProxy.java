package com.android.emailcommon.service;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.android.mail.utils.LogUtils;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.Service;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.Transport;

import java.util.Locale;
import java.util.Properties;

/**
 * The mail service of an account: it works in the background and reports through the provider.
 */
public class EmailServiceProxy {
    /** A folder of the server's that is none of the special ones. */
    private static final int TYPE_MAIL = 1;

    private final Context context;

    public EmailServiceProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Fetches the account's folder list. The Inbox, Drafts, Outbox, Sent and Trash mailboxes are
     * made at once, so the mail screen has an inbox to open; then, in the background, each other
     * folder of the receive server (IMAP or POP3, through Jakarta Mail) gets a mailbox and the
     * inbox is refreshed from the server.
     */
    public void updateFolderList(final long accountId) throws RemoteException {
        addMailbox(accountId, Mailbox.TYPE_INBOX, "Inbox", "INBOX");
        addMailbox(accountId, Mailbox.TYPE_DRAFTS, "Drafts", null);
        addMailbox(accountId, Mailbox.TYPE_OUTBOX, "Outbox", null);
        addMailbox(accountId, Mailbox.TYPE_SENT, "Sent", null);
        addMailbox(accountId, Mailbox.TYPE_TRASH, "Trash", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Account account = Account.restoreAccountWithId(context, accountId);
                if (account != null) {
                    updateFolders(account);
                }
            }
        }, "UpdateFolderList").start();
    }

    private void updateFolders(Account account) {
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        Store store = null;
        try {
            store = connect(recv);
            for (Folder folder : store.getDefaultFolder().list("*")) {
                if ((folder.getType() & Folder.HOLDS_MESSAGES) != 0) {
                    String name = folder.getFullName();
                    addMailbox(account.id, typeOf(name), folder.getName(), name);
                }
            }
        } catch (MessagingException e) {
            LogUtils.w(Logging.LOG_TAG, "Folder list of account %d failed: %s", account.id,
                    e.getMessage());
        } finally {
            close(store);
        }
        Mailbox inbox = Mailbox.restoreMailboxOfType(context, account.id, Mailbox.TYPE_INBOX);
        Cursor c = context.getContentResolver().query(EmailProvider.uiUri("uirefresh", inbox.mId),
                null, null, null, null);
        if (c != null) {
            c.close();
        }
    }

    /**
     * A store connected to the receive server (IMAP or POP3) with the server's login.
     */
    public static Store connect(HostAuth server) throws MessagingException {
        String protocol = protocol(server, server.protocol);
        Store store = Session.getInstance(properties(server, protocol)).getStore(protocol);
        store.connect(server.address, server.port, server.login, server.password);
        return store;
    }

    /**
     * A transport connected to the send server (SMTP), logged in when the server has a login.
     */
    public static Transport connectTransport(HostAuth server) throws MessagingException {
        String protocol = protocol(server, "smtp");
        Properties properties = properties(server, protocol);
        properties.put("mail." + protocol + ".auth", Boolean.toString(server.login != null));
        Transport transport = Session.getInstance(properties).getTransport(protocol);
        transport.connect(server.address, server.port, server.login, server.password);
        return transport;
    }

    /** Closes the connection, if any; a failing close drops it anyway. */
    public static void close(Service service) {
        try {
            if (service != null) {
                service.close();
            }
        } catch (MessagingException e) {
            // The connection is dropped anyway.
        }
    }

    /** HostAuth flag 1 asks for SSL, as the protocol's "s" form. */
    private static String protocol(HostAuth server, String protocol) {
        return (server.flags & 1) != 0 ? protocol + "s" : protocol;
    }

    /** Flag 2 asks for STARTTLS; flag 8 trusts every certificate. */
    private static Properties properties(HostAuth server, String protocol) {
        Properties properties = new Properties();
        String prefix = "mail." + protocol + ".";
        properties.put(prefix + "connectiontimeout", "20000");
        properties.put(prefix + "timeout", "20000");
        if ((server.flags & 2) != 0) {
            properties.put(prefix + "starttls.enable", "true");
            properties.put(prefix + "starttls.required", "true");
        }
        if ((server.flags & 8) != 0) {
            properties.put(prefix + "ssl.trust", "*");
        }
        return properties;
    }

    private static int typeOf(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.equals("inbox")) {
            return Mailbox.TYPE_INBOX;
        } else if (lower.contains("draft")) {
            return Mailbox.TYPE_DRAFTS;
        } else if (lower.contains("sent")) {
            return Mailbox.TYPE_SENT;
        } else if (lower.contains("trash") || lower.contains("deleted")) {
            return Mailbox.TYPE_TRASH;
        }
        return TYPE_MAIL;
    }

    /** Adds the mailbox unless the account has one of the type (or, for plain folders, the name). */
    private void addMailbox(long accountId, int type, String displayName, String serverId) {
        if (type == TYPE_MAIL ? hasFolder(accountId, serverId)
                : Mailbox.restoreMailboxOfType(context, accountId, type) != null) {
            return;
        }
        Mailbox mailbox = new Mailbox();
        mailbox.mAccountKey = accountId;
        mailbox.mType = type;
        mailbox.mDisplayName = displayName;
        mailbox.mServerId = serverId;
        // The background check syncs the mailboxes whose sync is on: the inbox's is by default.
        mailbox.mSyncInterval = type == Mailbox.TYPE_INBOX ? 1 : 0;
        mailbox.save(context);
    }

    private boolean hasFolder(long accountId, String serverId) {
        return Utility.getFirstRowLong(context, Mailbox.CONTENT_URI, new String[] {"_id"},
                "accountKey=? AND serverId=?", new String[] {Long.toString(accountId), serverId},
                null, 0) != null;
    }
}
