/*
 * Callback for a send-or-save task. It supplies the message, and it is told when the task starts,
 * when a message is sent and when the task finishes with a success flag.
 */
package com.android.mail.compose;

import com.android.mail.providers.Message;
import com.google.common.annotations.VisibleForTesting;

@VisibleForTesting
public interface ComposeActivity$SendOrSaveCallback {
   Message getMessage();

   void onMessageSent(ComposeActivity$SendOrSaveMessage sendOrSaveMessage, Message message);

   void onTaskFinished(ComposeActivity$SendOrSaveTask task, boolean success);

   void onTaskStarted(ComposeActivity$SendOrSaveTask task);
}
