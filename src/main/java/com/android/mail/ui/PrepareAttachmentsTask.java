/*
 * Prepares the minimized view on a worker thread. It takes the draft id from the send view and
 * asks the handler to load the draft. It then builds an attachment validator holding the draft's
 * existing attachments and fires the multi-trigger with "trigger_prepare_done". A missing id or
 * message sends message 0 instead, which fades the view out.
 */
package com.android.mail.ui;

import android.os.AsyncTask;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.attachment.AttachmentValidator;
import com.android.mail.utils.LogUtils;

public class PrepareAttachmentsTask extends AsyncTask {
    private FloatMinimizeComposeView view;

    public PrepareAttachmentsTask(FloatMinimizeComposeView view) {
        this.view = view;
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        //Prepare the draft message.
        long messageId = MailSendView.getInstance(view.getContext().getApplicationContext()).mMessageId;
        // The id is stored before the check, so the loader callbacks and AddAttachmentsTask read
        // the same value; -1 means the send view has no message.
        view.draftMessageId = messageId;
        if (messageId == -1L) {
            LogUtils.warn("MinimizeCompose", "prepareExistedAttachments failed because can't get message from MailSendView's instance! Just remove self from container.");
            // remove the view
            view.mHandler.sendEmptyMessage(0);
            return null;
        } else {
            // load the draft message
            view.mHandler.sendEmptyMessage(1);

            EmailContent$Message msg = EmailContent$Message.restoreMessageWithId(view.getContext(), messageId);
            if (msg == null) {
                LogUtils.warn("MinimizeCompose", "prepareExistedAttachments failed because message #%d was not found! Just remove self from container.", messageId);
                view.mHandler.sendEmptyMessage(0);
                return null;
            }
            List<EmailContent$Attachment> lattachments = new ArrayList<EmailContent$Attachment>(Arrays.asList(EmailContent$Attachment.restoreAttachmentsWithMessageId(view.getContext(), msg.mId)));
            // Every existing attachment is added to the new validator's list before any drop is
            // validated.
            view.attachmentValidator = new AttachmentValidator(msg, view.getContext());
            if (lattachments.size() > 0) {
                for (EmailContent$Attachment attachment : lattachments) {
                    view.attachmentValidator.attachments.add(attachment);
                }
            }
            // Fired from the worker thread, and only after the validator is ready.
            view.multiTrigger.runMatching(0,
                    "trigger_prepare_done", true);
        }
        return null;
    }

}
