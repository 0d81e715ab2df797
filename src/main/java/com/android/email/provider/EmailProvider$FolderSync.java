package com.android.email.provider;

import android.content.ContentUris;
import android.content.Context;

import com.android.email.service.SyncFailureHistory;
import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.EmailContent$Body;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.EmailServiceProxy;
import com.android.mail.utils.LogUtils;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;

import java.io.IOException;

/**
 * Brings a mailbox up to date with its folder on the account's IMAP server: the server's messages
 * the device lacks are added with their bodies. The mailbox shows a sync in progress meanwhile,
 * then the result (0, 1 when the server could not be reached, or 2 when it refused the login);
 * failures feed the sync failure history, which holds back refreshes of a mailbox that keeps
 * failing.
 */
class EmailProvider$FolderSync implements Runnable {
    static final int RESULT_CONNECTION_ERROR = 1;
    static final int RESULT_AUTHENTICATION_ERROR = 2;

    private final EmailProvider provider;
    private final HostAuth server;
    private final Mailbox mailbox;
    private final SyncFailureHistory history;

    EmailProvider$FolderSync(EmailProvider provider, HostAuth server, Mailbox mailbox,
            SyncFailureHistory history) {
        this.provider = provider;
        this.server = server;
        this.mailbox = mailbox;
        this.history = history;
    }

    @Override
    public void run() {
        Context context = provider.getContext();
        int result = 0;
        Store store = null;
        try {
            store = EmailServiceProxy.connect(server);
            Folder folder = EmailProvider$Imap.open(store, mailbox);
            for (Message message : folder.getMessages()) {
                String uid = Long.toString(((UIDFolder) folder).getUID(message));
                if (!provider.hasMessage(mailbox.mId, uid)) {
                    long id = ContentUris.parseId(provider.insert(EmailContent$Message.CONTENT_URI,
                            EmailProvider$Imap.values(message, uid, mailbox.mId,
                                    mailbox.mAccountKey)));
                    provider.insert(EmailContent$Body.CONTENT_URI,
                            EmailProvider$Imap.body(message, id));
                    EmailProvider$AttachmentFetch.addRows(provider.getDatabase(), id, message, "");
                }
            }
            folder.close(false);
            history.removeFailures(context, mailbox.mId);
        } catch (MessagingException | IOException e) {
            LogUtils.w(Logging.LOG_TAG, "Sync of mailbox %d failed: %s", mailbox.mId, e.getMessage());
            result = e instanceof AuthenticationFailedException ? RESULT_AUTHENTICATION_ERROR
                    : RESULT_CONNECTION_ERROR;
            history.recordFailure(context, mailbox.mAccountKey, mailbox.mId);
        } finally {
            EmailServiceProxy.close(store);
            provider.syncDone(mailbox.mId, result);
        }
    }
}
