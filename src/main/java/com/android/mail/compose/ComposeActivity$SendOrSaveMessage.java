package com.android.mail.compose;

import android.content.ContentValues;

import com.android.mail.providers.Attachment;
import com.android.mail.providers.ReplyFromAccount;

import java.util.List;

/**
 * One message to send or to save as a draft: its sender and its values for the provider, which
 * hold its reference message and attachments too.
 */
public class ComposeActivity$SendOrSaveMessage {
    private static int lastRequestId;
    final ReplyFromAccount fromAccount;
    final ContentValues values;
    final boolean save;
    final int requestId;

    public ComposeActivity$SendOrSaveMessage(ComposeActivity activity, ReplyFromAccount fromAccount,
            ContentValues values, String refMessageId, List<Attachment> attachments, boolean save) {
        this.fromAccount = fromAccount;
        this.values = values;
        this.save = save;
        this.requestId = ++lastRequestId;
    }
}
