/*
 * Searches the account's server INBOX in the background and adds each hit as a Message row in the
 * account's search mailbox. Its token is created and started in the constructor with this object
 * as its callback. run opens the folder read-only, builds the search from query and field, and
 * skips any hit whose uid is already in the local inbox. It always finishes the token and notifies
 * the ui uri, whether the search succeeded or failed.
 */
package com.android.email.provider;

import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.service.EmailServiceProxy;
import com.android.mail.utils.LogUtils;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;
import jakarta.mail.search.FromStringTerm;
import jakarta.mail.search.OrTerm;
import jakarta.mail.search.RecipientStringTerm;
import jakarta.mail.search.SearchTerm;
import jakarta.mail.search.SubjectTerm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches an account's inbox on its IMAP server and keeps the hits that are not in the device's
 * inbox in the account's search mailbox. It runs once, as the callback of its token, which it finishes.
 */
class EmailProvider$ServerSearch implements Runnable {
    private final EmailProvider provider;
    private final HostAuth server;
    private final long accountId;
    private final long inboxId;
    private final long searchMailboxId;
    private final String query;
    private final int field;
    final EmailProvider$ServerSearchToken token;

    EmailProvider$ServerSearch(EmailProvider provider, HostAuth server, long accountId,
            long inboxId, long searchMailboxId, String query, int field) {
        this.provider = provider;
        this.server = server;
        this.accountId = accountId;
        this.inboxId = inboxId;
        this.searchMailboxId = searchMailboxId;
        this.query = query;
        this.field = field;
        token = new EmailProvider$ServerSearchToken(provider);
        // The callback is set before start is called.
        token.callback = this;
        token.start();
    }

    @Override
    public void run() {
        Store store = null;
        try {
            store = EmailServiceProxy.connect(server);
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            for (Message hit : inbox.search(term())) {
                String uid = Long.toString(((UIDFolder) inbox).getUID(hit));
                // Duplicates are checked against the local inbox, not the search mailbox. With an
                // inboxId of -1 (an account without an inbox), every hit is added.
                if (!provider.hasMessage(inboxId, uid)) {
                    // Only the Message row is written; a search hit gets no Body or Attachment
                    // rows.
                    provider.insert(EmailContent$Message.CONTENT_URI,
                            EmailProvider$Imap.values(hit, uid, searchMailboxId, accountId));
                }
            }
            inbox.close(false);
        } catch (MessagingException | IOException e) {
            LogUtils.w(Logging.LOG_TAG, "Server search failed: %s", e.getMessage());
        } finally {
            EmailServiceProxy.close(store);
            // The token is finished even after a failure, so the search cursor can report
            // completion.
            token.finish();
            // Search cursors observe this uri, so they query again and pick up the new hits.
            provider.getContext().getContentResolver().notifyChange(EmailProvider.UI_NOTIFIER_URI,
                    null);
        }
    }

    /**
     * Subject, recipients, senders, or all three (selection_keyword 1, 2, 3 or 0).
     */
    private SearchTerm term() {
        List<SearchTerm> terms = new ArrayList<SearchTerm>();
        if (field == 0 || field == 1) {
            terms.add(new SubjectTerm(query));
        }
        if (field == 0 || field == 2) {
            terms.add(new RecipientStringTerm(Message.RecipientType.TO, query));
            terms.add(new RecipientStringTerm(Message.RecipientType.CC, query));
        }
        if (field == 0 || field == 3) {
            terms.add(new FromStringTerm(query));
        }
        // For example, field 0 gives four terms joined by OR, while field 1 gives a single
        // SubjectTerm, which is used on its own.
        return terms.size() == 1 ? terms.get(0) : new OrTerm(terms.toArray(new SearchTerm[0]));
    }

}
