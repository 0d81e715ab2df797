/*
 * Acts as the callback of one send or save. It adds and removes the task in the activity's active
 * task list, records the written message as the current draft, and reports failed sends.
 * getMessage hands that draft back to the task, so a later save writes over it instead of making
 * another.
 */
package com.android.mail.compose;

import android.widget.Toast;

import com.android.mail.R;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.providers.Message;

/**
 * Follows the send or save tasks of the screen: the message written becomes the draft that
 * later saves update, and the account a message went from is the next message's default.
 */
class ComposeActivity$15 implements ComposeActivity$SendOrSaveCallback {
    private final ComposeActivity activity;
    /**
     * True for a draft save; only sends update the remembered account and report failure.
     */
    private final boolean save;

    ComposeActivity$15(ComposeActivity activity, boolean save) {
        this.activity = activity;
        this.save = save;
    }

    @Override
    public void onTaskStarted(ComposeActivity$SendOrSaveTask task) {
        synchronized (activity.mActiveTasks) {
            activity.mActiveTasks.add(task);
        }
    }

    @Override
    public void onMessageSent(ComposeActivity$SendOrSaveMessage sendOrSaveMessage, Message message) {
        // All three change together under draftLock, so getMessage and other readers never see one
        // message's id with another message's data.
        synchronized (activity.draftLock) {
            activity.draftId = message.id;
            activity.draftMessage = message;
            activity.sendFromAccount = sendOrSaveMessage.fromAccount;
        }
        MailAppProvider provider = MailAppProvider.getInstance();
        // The account is remembered only for real sends, and only when the provider instance
        // exists.
        if (!save && provider != null) {
            provider.getPreferences().edit().putString("lastSendFromAccount",
                    sendOrSaveMessage.fromAccount.account.uri.toString()).apply();
        }
    }

    @Override
    public void onTaskFinished(ComposeActivity$SendOrSaveTask task, boolean success) {
        synchronized (activity.mActiveTasks) {
            activity.mActiveTasks.remove(task);
        }
        if (!success && !save) {
            // The toast is posted to the UI thread, since this can be called from whatever thread
            // runs the task.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), R.string.send_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public Message getMessage() {
        synchronized (activity.draftLock) {
            return activity.draftMessage;
        }
    }
}
