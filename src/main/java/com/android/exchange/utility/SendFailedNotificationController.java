/*
 * Handles a message whose sending failed by moving its row into the account's drafts mailbox
 * through the content resolver, then starting a notification service with the message id, account
 * id and subject as extras. The move and the notification are independent, so a missing drafts
 * mailbox only skips the move.
 */
package com.android.exchange.utility;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.utils.LogUtils;

public class SendFailedNotificationController {

    public Context mContext;
    private ContentResolver mContentResolver;

    public SendFailedNotificationController(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    public final void showSendFailedNotification(EmailContent$Message msg) {
        final long accountId = msg.mAccountKey;
        final long messageId = msg.mId;
        final String subject = msg.mSubject;

        ContentValues cv = new ContentValues();
        // Addresses the message row by its id under the synced content URI.
        Uri uri = ContentUris.withAppendedId(EmailContent$Message.SYNCED_CONTENT_URI, messageId);
        // 3 is the drafts mailbox type
        Mailbox box = Mailbox.restoreMailboxOfType(mContext, accountId, 3);
        // With no drafts mailbox the message stays where it is, and the notification below is
        // still sent.
        if(box == null) {
            LogUtils.d("SendFailedHandler",  "DRAFTS folder does not exist, fail to Move %d to DRAFTS", messageId);
        }
        else {
            cv.put("mailboxKey", box.mId);
            // Rewrites only the mailboxKey column; the returned row count is logged, not checked.
            int result = mContentResolver.update(uri, cv, null, null);
            LogUtils.d("SendFailedHandler", "Move %d to DRAFTS,result: %d",  messageId , result);
        }

        LogUtils.d("SendFailedHandler", "showSendFailedNotification, account:%d, message:%d, subjcet:%s",
                accountId, messageId, subject);
        Intent startIntent = new Intent("com.android.mail.action.notification.SHOW_SEND_FAILED_NOTIFICATION");
        // Limits the service lookup to that one package.
        startIntent.setPackage("com.draberen.email");
        startIntent.putExtra("extra_message_id", messageId);
        startIntent.putExtra("extra_account_id", accountId);
        startIntent.putExtra("extra_message_subject", subject);
        mContext.startService(startIntent);
    }

}
