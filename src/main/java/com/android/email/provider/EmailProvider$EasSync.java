package com.android.email.provider;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.eas.EasDeleteItems;
import com.android.exchange.eas.EasOperation;
import com.android.exchange.service.FetchBodyControler;
import com.android.exchange.service.FetchOperations;

/**
 * A refresh of a mailbox of an Exchange account: the messages the user deleted are deleted on
 * the server, then the bodies of the mailbox's partly loaded messages are queued for download.
 * The mailbox shows a sync in progress until the deletions are done, then the result (0, 2 when
 * the server refused the login, or 1 when it could not be reached).
 */
class EmailProvider$EasSync implements Runnable {
    private final EmailProvider provider;
    private final Account account;
    private final Mailbox mailbox;

    EmailProvider$EasSync(EmailProvider provider, Account account, Mailbox mailbox) {
        this.provider = provider;
        this.account = account;
        this.mailbox = mailbox;
    }

    @Override
    public void run() {
        int result = 0;
        try {
            int status = new EasDeleteItems(provider.getContext(), account).processDeletions();
            if (status == EasOperation.RESULT_AUTHENTICATION_ERROR) {
                result = EmailProvider$FolderSync.RESULT_AUTHENTICATION_ERROR;
            } else if (status < 0) {
                result = EmailProvider$FolderSync.RESULT_CONNECTION_ERROR;
            }
        } finally {
            provider.syncDone(mailbox.mId, result);
        }
        FetchBodyControler.getInstance(provider.getContext()).queueFetch(account.id, mailbox.mId,
                FetchOperations.FETCH_TYPE_AUTO);
    }
}
