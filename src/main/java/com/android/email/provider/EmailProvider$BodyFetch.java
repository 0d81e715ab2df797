package com.android.email.provider;

import android.database.Cursor;

import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Body;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.EmailServiceProxy;
import com.android.exchange.service.FetchBodyControler;
import com.android.exchange.service.FetchOperations;
import com.android.mail.utils.LogUtils;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;

import java.io.IOException;

/**
 * Fetches the body of a message that came without it from its folder on the account's IMAP
 * server, stores it and marks the message loaded; the views of the message then read it again.
 * An Exchange account's body is queued for FetchBodyControler, which does the same.
 */
class EmailProvider$BodyFetch {
    static void load(EmailProvider provider, long messageId) {
        String uid;
        long mailboxId;
        Cursor c = provider.getDatabase().rawQuery("SELECT syncServerId, mailboxKey FROM Message "
                + "WHERE _id=?", new String[] {Long.toString(messageId)});
        try {
            if (!c.moveToFirst() || c.isNull(0)) {
                return;
            }
            uid = c.getString(0);
            mailboxId = c.getLong(1);
        } finally {
            c.close();
        }
        Mailbox mailbox = Mailbox.restoreMailboxWithId(provider.getContext(), mailboxId);
        Account account = mailbox == null ? null
                : Account.restoreAccountWithId(provider.getContext(), mailbox.mAccountKey);
        HostAuth recv = account == null ? null
                : account.getOrCreateHostAuthRecv(provider.getContext());
        if (recv != null && "eas".equals(recv.protocol)) {
            // An Exchange body is asked for ahead of the others queued (single priority).
            FetchBodyControler.getInstance(provider.getContext()).enqueue(account, mailbox,
                    FetchOperations.FETCH_TYPE_SINGLE, java.util.Collections.singletonList(uid));
            return;
        }
        if (recv == null || recv.protocol == null || !recv.protocol.startsWith("imap")) {
            return;
        }
        Store store = null;
        try {
            store = EmailServiceProxy.connect(recv);
            Folder folder = EmailProvider$Imap.open(store, mailbox);
            Message message = ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
            if (message != null) {
                EmailContent$Body.replace(provider.getContext(), messageId,
                        EmailProvider$Imap.body(message, messageId));
            }
            folder.close(false);
        } catch (MessagingException | IOException | NumberFormatException e) {
            LogUtils.w(Logging.LOG_TAG, "Body of message %d not fetched: %s", messageId,
                    e.getMessage());
        } finally {
            EmailServiceProxy.close(store);
        }
    }
}
