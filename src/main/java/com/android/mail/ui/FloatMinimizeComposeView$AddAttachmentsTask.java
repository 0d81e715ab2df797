/*
 * Takes attachment content URIs and looks up each attachment row by the id in the URI's last path
 * segment. It then validates each one against the view's validator. Rows that pass are attached to
 * the draft on the worker thread, while failures are published to the main thread, where three
 * flags collect them. At the end it fires the multi-trigger with false and shows at most one
 * combined toast.
 */
package com.android.mail.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.R;
import com.android.mail.attachment.AttachmentValidator$ValidationResult;
import com.android.mail.utils.AttachmentUtils;

/**
 * Validates each selected attachment in the background and adds those that pass to the draft,
 * then shows one toast naming every kind of failure found.
 */
class FloatMinimizeComposeView$AddAttachmentsTask extends AsyncTask {
    private FloatMinimizeComposeView view;

    FloatMinimizeComposeView$AddAttachmentsTask(FloatMinimizeComposeView view) {
        this.view = view;
    }

    /**
     * These flags are written only in onProgressUpdate and read in onPostExecute, and AsyncTask
     * runs both on the main thread.
     */
    private boolean hasNotAllowed = false;
    private boolean hasTooLarge = false;
    private boolean hasLimitReached = false;

    @Override
    protected Object doInBackground(Object[] _params) {
        Uri[] params = (Uri[]) _params;
        for (Uri uri : params) {
            if (uri == null) {
                continue;
            }
            // Expects the last path segment to be a numeric row id; Long.parseLong throws
            // NumberFormatException otherwise.
            EmailContent$Attachment selectedAttachment = EmailContent$Attachment.restoreAttachmentWithId(view.activity.getFeedbackContext(), Long.parseLong(uri.getLastPathSegment()));
            AttachmentValidator$ValidationResult result = view.attachmentValidator.validate(selectedAttachment);

            // Any single failing check makes the attachment invalid, so it is added only when it
            // is valid and none of the size, type or limit flags is set.
            boolean isInvalid = result.sizeTooLarge || result.notAllowed || result.totalSizeTooLarge || !result.valid || result.limitReached;
            if (isInvalid) {
                publishProgress(new AttachmentValidator$ValidationResult[]{result});
            } else {
                // A copy of the file's row joins the draft, which is marked as having attachments.
                ContentResolver resolver = view.activity.getFeedbackContext().getContentResolver();
                selectedAttachment.mMessageKey = view.draftMessageId;
                resolver.insert(EmailContent$Attachment.CONTENT_URI, selectedAttachment.toContentValues());
                ContentValues flag = new ContentValues();
                // The flag is written once per accepted attachment; since the value is always 1,
                // repeated writes leave the same result.
                flag.put(EmailContent$Message.FLAG_ATTACHMENT, 1);
                resolver.update(ContentUris.withAppendedId(EmailContent$Message.CONTENT_URI,
                        view.draftMessageId), flag, null, null);
            }
        }

        return false;
    }

    @Override
    protected void onProgressUpdate(Object[] _values) {
        AttachmentValidator$ValidationResult[] values = (AttachmentValidator$ValidationResult[]) _values;
        for (AttachmentValidator$ValidationResult value : values) {
            // The checks are independent, so one result can set several flags; per-file and total
            // size failures share one flag and therefore one message.
            if (value.notAllowed) {
                hasNotAllowed = true;
            }
            if (value.sizeTooLarge || value.totalSizeTooLarge) {
                hasTooLarge = true;
            }
            if (value.limitReached) {
                hasLimitReached = true;
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Fires before any toast, whether or not anything failed.
        view.multiTrigger.runMatching(0,
                "trigger_trigger", false);

        if (hasTooLarge || hasNotAllowed || hasLimitReached) {
            // Messages are joined in a fixed order (not allowed, then too large, then limit
            // reached) with no separator; e.g. one blocked file and one oversized file give the
            // not-allowed text followed directly by the size text.
            StringBuilder sb = new StringBuilder();
            if (hasNotAllowed) {
                sb.append(view.getContext().getString(R.string.mg_extension_not_allowed));
            }
            if (hasTooLarge) {
                // The size message shows the validator's maxSize formatted for display, whether
                // the per-file or the total limit was exceeded.
                String maxSizeText = AttachmentUtils.formatSize(view.getContext(), view.attachmentValidator.maxSize);
                sb.append(view.getContext().getString(R.string.mg_total_attachments_too_large_add, maxSizeText));
            }
            if (hasLimitReached) {
                sb.append(view.getContext().getString(R.string.mg_attachments_limit_reached_add));
            }
            String text = sb.toString();
            Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG);
            toast.setText(text);
            toast.show();
        }
    }
}
