/*
 * Runs off the UI thread to find the email message whose timeStamp column matches the given
 * string, then loads that message's account, folder and conversation from the email provider in
 * that order. Each finding is posted to the controller's handler as a Message: what 23 when no
 * message matches, 21 carrying the Account, and 22 carrying the folder URI and the Conversation.
 * Any later lookup that finds nothing ends the run without posting, so a handler can get 21
 * without a following 22.
 */
package com.android.mail.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.providers.Account;
import com.android.mail.providers.Conversation;
import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;

class AbstractActivityController$GetCalendarEventMessageThread extends Thread {
    /**
     * Supplies the context for the provider queries and the handler that receives every result.
     */
    private AbstractActivityController controller;
    /**
     * Used as the only selection argument for the timeStamp=? query.
     */
    private String timeStamp;

    public AbstractActivityController$GetCalendarEventMessageThread(
            AbstractActivityController c,
            String ts) {
        super();
        controller = c;
        timeStamp = ts;
    }

    @Override
    public void run() {
        // id starts at -1, so a cursor that reports rows but fails moveToFirst is still rejected
        // by the check after the first query; the two keys start at 0, which that check accepts.
        int id = -1;
        int mailboxKey = 0;
        int accountKey = 0;

        Cursor message = controller.mContext.getContentResolver().query(
                EmailContent$Message.CONTENT_URI,
                new String[] { "_id",
                        "mailboxKey",
                        "accountKey" },
                        "timeStamp=?",
                        new String[] { timeStamp }, null);
        try {
            // A null or empty cursor posts what 23 and returns; the finally block still runs and
            // closes the cursor when one was returned.
            if (message == null || message.getCount() == 0) {
                Message callbackMessage = controller.mHandler.obtainMessage();
                callbackMessage.what = 23;
                controller.mHandler.sendMessage(callbackMessage);
                return;
            }
            // Move to first
            if (message.moveToFirst()) {
                // Only the first row is read, so when several messages share the timestamp, the
                // rest are ignored.
                id = message.getInt(message.getColumnIndex("_id"));
                mailboxKey = message.getInt(message.getColumnIndex(
                        "mailboxKey"));
                accountKey = message.getInt(message.getColumnIndex(
                        "accountKey"));
            }
        } finally {
            if (message != null) {
                message.close();
            }
        }

        // Nothing is posted here, so the handler hears nothing when an id or key is negative.
        if (id < 0 || mailboxKey < 0 || accountKey < 0) {
            return;
        }

        Cursor accountCursor = controller.mContext.getContentResolver().query(
                EmailProvider.uiUri("uiaccount", accountKey),
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        Account account = null;
        try {
            // Returning from inside try still runs the finally block, so the cursor is closed on
            // every path; the folder and conversation lookups below follow the same pattern.
            if (accountCursor == null || accountCursor.getCount() == 0) {
                return;
            }
            // Move to first
            if (accountCursor.moveToFirst()) {
                account = new Account(accountCursor);
            }
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
        if (account == null) {
            return;
        }

        // Posted before the folder is looked up, so the account reaches the handler even if the
        // folder or conversation lookup later fails.
        Message callbackMessage = controller.mHandler.obtainMessage();
        callbackMessage.what = 21; // Account does exist
        Bundle data = new Bundle();
        data.putParcelable("account",
                account);
        callbackMessage.setData(data);
        controller.mHandler.sendMessage(callbackMessage);

        Cursor folderCursor = controller.mContext.getContentResolver().query(
                EmailProvider.uiUri("uifolder", mailboxKey),
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        Folder folder = null;
        try {
            if (folderCursor == null || folderCursor.getCount() == 0) {
                return;
            }
            // Move to first
            if (folderCursor.moveToFirst()) {
                folder = new Folder(folderCursor);
            }
        } finally {
            if (folderCursor != null) {
                folderCursor.close();
            }
        }
        if (folder == null) {
            return;
        }

        Uri folderUri = folder.folderUri.uri;
        // A new Bundle is made because the earlier one is already attached to the sent account
        // message.
        data = new Bundle();
        data.putParcelable("folderUri", folderUri);

        Cursor conversationCursor = controller.mContext.getContentResolver().query(
                EmailProvider.uiUri("uiconversation", id),
                UIProvider.CONVERSATION_PROJECTION, null, null, null);
        Conversation conversation = null;
        try {
            if (conversationCursor == null || conversationCursor.getCount() == 0) {
                return;
            }
            // Move to first
            if (conversationCursor.moveToFirst()) {
                conversation = new Conversation(conversationCursor);
            }
        } finally {
            if (conversationCursor != null) {
                conversationCursor.close();
            }
        }
        if (conversation == null) {
            return;
        }

        // The key name says URI, but the value stored is the whole Conversation parcelable.
        data.putParcelable("conversationUri", conversation);

        Message cbMessage = controller.mHandler.obtainMessage();
        cbMessage.what = 22; // Conversation does exist
        cbMessage.setData(data);
        controller.mHandler.sendMessage(cbMessage);
    }
}
