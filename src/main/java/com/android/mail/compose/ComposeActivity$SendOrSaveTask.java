/*
 * Turns the message's values into a Bundle and calls the sender account's provider with them. It
 * adds the current draft's id, so a save or send replaces that draft. The callback supplies the
 * draft and receives the written message. onTaskFinished is always called last, with success only
 * when the provider returned a result.
 */
package com.android.mail.compose;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

import com.android.mail.providers.Account;
import com.android.mail.providers.Message;
import com.android.mail.providers.ReplyFromAccount;
import com.android.mail.utils.LogUtils;

import java.util.Map;

/**
 * Hands a message to the provider of its sender's account: "send_message" puts it in the Outbox,
 * "save_message" keeps it as a draft. A draft saved before is written over; one saved under
 * another account is removed there first.
 */
public class ComposeActivity$SendOrSaveTask implements Runnable {
    private final ComposeActivity activity;
    private final ComposeActivity$SendOrSaveMessage message;
    private final ComposeActivity$SendOrSaveCallback callback;
    /**
     * The account the existing draft was saved under, or null when there is none to compare.
     */
    private final ReplyFromAccount draftFromAccount;

    public ComposeActivity$SendOrSaveTask(ComposeActivity activity,
            ComposeActivity$SendOrSaveMessage message, ComposeActivity$SendOrSaveCallback callback,
            ReplyFromAccount draftFromAccount) {
        this.activity = activity;
        this.message = message;
        this.callback = callback;
        this.draftFromAccount = draftFromAccount;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            ContentResolver resolver = activity.getContentResolver();
            Account account = message.fromAccount.account;
            Bundle extras = new Bundle();
            // Integers and longs keep their type. Any other non-null value goes as its string,
            // e.g. Boolean true as "true", and null values are dropped.
            for (Map.Entry<String, Object> value : message.values.valueSet()) {
                Object v = value.getValue();
                if (v instanceof Integer) {
                    extras.putInt(value.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    extras.putLong(value.getKey(), (Long) v);
                } else if (v != null) {
                    extras.putString(value.getKey(), v.toString());
                }
            }
            Message draft = callback.getMessage();
            // An id of 0 or less means the draft was never written, so the provider creates a new
            // message.
            if (draft != null && draft.id > 0) {
                // E.g. draft 42 was saved under account A and is now sent from B. Draft 42 is
                // expunged from A, and B gets no id, so B writes a new message instead of looking
                // for 42.
                if (draftFromAccount != null && !account.equals(draftFromAccount.account)) {
                    ContentValues id = new ContentValues();
                    id.put("_id", draft.id);
                    resolver.update(draftFromAccount.account.expungeMessageUri, id, null, null);
                } else {
                    extras.putLong("_id", draft.id);
                }
            }
            Bundle result = resolver.call(account.uri, message.save ? "save_message" : "send_message",
                    account.uri.toString(), extras);
            if (result != null) {
                Message written = new Message();
                written.id = result.getLong("_id");
                written.uri = Uri.parse(result.getString("messageUri"));
                callback.onMessageSent(message, written);
                success = true;
            }
        } catch (RuntimeException e) {
            LogUtils.logThrowable(ComposeActivity.logTag, e, "Couldn't %s the message",
                    message.save ? "save" : "send");
        }
        // Outside the try, so the task leaves the active list even when the call threw.
        callback.onTaskFinished(this, success);
    }
}
