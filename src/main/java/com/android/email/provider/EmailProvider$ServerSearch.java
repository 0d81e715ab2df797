package com.android.email.provider;

import android.content.ContentValues;
import android.text.TextUtils;

import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.mail.utils.LogUtils;

import jakarta.mail.Address;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.search.FromStringTerm;
import jakarta.mail.search.OrTerm;
import jakarta.mail.search.RecipientStringTerm;
import jakarta.mail.search.SearchTerm;
import jakarta.mail.search.SubjectTerm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Searches an account's inbox on its IMAP server and keeps the hits that are not on the device in
 * the account's search mailbox. It runs once, as the callback of its token, which it finishes.
 */
class EmailProvider$ServerSearch implements Runnable {
    private final EmailProvider provider;
    private final HostAuth server;
    private final long accountId;
    private final long searchMailboxId;
    private final String query;
    private final int field;
    final EmailProvider$ServerSearchToken token;

    EmailProvider$ServerSearch(EmailProvider provider, HostAuth server, long accountId,
            long searchMailboxId, String query, int field) {
        this.provider = provider;
        this.server = server;
        this.accountId = accountId;
        this.searchMailboxId = searchMailboxId;
        this.query = query;
        this.field = field;
        token = new EmailProvider$ServerSearchToken(provider);
        token.callback = this;
        token.start();
    }

    @Override
    public void run() {
        Store store = null;
        try {
            String protocol = (server.flags & 1) != 0 ? "imaps" : "imap";
            store = Session.getInstance(new Properties()).getStore(protocol);
            store.connect(server.address, server.port, server.login, server.password);
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            for (Message hit : inbox.search(term())) {
                String uid = Long.toString(((UIDFolder) inbox).getUID(hit));
                if (!provider.hasMessage(accountId, uid)) {
                    provider.insert(EmailContent$Message.CONTENT_URI, values(hit, uid));
                }
            }
            inbox.close(false);
        } catch (MessagingException | IOException e) {
            LogUtils.w(Logging.LOG_TAG, "Server search failed: %s", e.getMessage());
        } finally {
            try {
                if (store != null) {
                    store.close();
                }
            } catch (MessagingException e) {
                // Closing failed: the connection is dropped anyway.
            }
            token.finish();
            provider.getContext().getContentResolver().notifyChange(EmailProvider.UI_NOTIFIER_URI,
                    null);
        }
    }

    /**
     * Senders, recipients, subject, or all three (selection_keyword 1, 2, 3 or 0).
     */
    private SearchTerm term() {
        List<SearchTerm> terms = new ArrayList<SearchTerm>();
        if (field == 0 || field == 1) {
            terms.add(new FromStringTerm(query));
        }
        if (field == 0 || field == 2) {
            terms.add(new RecipientStringTerm(Message.RecipientType.TO, query));
            terms.add(new RecipientStringTerm(Message.RecipientType.CC, query));
        }
        if (field == 0 || field == 3) {
            terms.add(new SubjectTerm(query));
        }
        return terms.size() == 1 ? terms.get(0) : new OrTerm(terms.toArray(new SearchTerm[0]));
    }

    private ContentValues values(Message hit, String uid) throws MessagingException, IOException {
        ContentValues values = new ContentValues();
        values.put("subject", hit.getSubject());
        values.put("fromList", addresses(hit.getFrom()));
        values.put("toList", addresses(hit.getRecipients(Message.RecipientType.TO)));
        values.put("ccList", addresses(hit.getRecipients(Message.RecipientType.CC)));
        java.util.Date date = hit.getSentDate() != null ? hit.getSentDate() : hit.getReceivedDate();
        values.put("timeStamp", date == null ? 0 : date.getTime());
        values.put("flagRead", hit.isSet(Flags.Flag.SEEN) ? 1 : 0);
        values.put("flagLoaded", EmailContent$Message.FLAG_LOADED_COMPLETE);
        values.put("mailboxKey", searchMailboxId);
        values.put("accountKey", accountId);
        values.put("syncServerId", uid);
        String text = text(hit);
        values.put("snippet", text == null ? null : text.substring(0, Math.min(200, text.length())));
        return values;
    }

    private static String addresses(Address[] addresses) {
        return addresses == null ? null : InternetAddress.toUnicodeString(addresses);
    }

    /**
     * The first plain text of the message, or null.
     */
    private static String text(Part part) throws MessagingException, IOException {
        if (part.isMimeType("text/plain")) {
            return ((String) part.getContent()).trim();
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String text = text(multipart.getBodyPart(i));
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }
        }
        return null;
    }
}
