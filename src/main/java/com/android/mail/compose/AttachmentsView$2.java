/*
 * Removes one attachment from the compose screen when its remove button is tapped. It drops the
 * attachment's view from the layout and its entry from the attachments list, then refreshes the
 * remaining views. If a listener is set, it reports the deletion.
 */
package com.android.mail.compose;

import android.view.View;

import com.android.mail.providers.Attachment;

/**
 * The remove button of one attachment: takes it off the draft.
 */
class AttachmentsView$2 implements View.OnClickListener {
    private final AttachmentsView attachmentsView;
    private final AttachmentComposeView view;
    private final Attachment attachment;

    AttachmentsView$2(AttachmentsView attachmentsView, AttachmentComposeView view, Attachment attachment) {
        this.attachmentsView = attachmentsView;
        this.view = view;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        attachmentsView.attachmentLayout.removeView(view);
        attachmentsView.attachments.remove(attachment);
        attachmentsView.refreshViews();
        if (attachmentsView.attachmentListener != null) {
            attachmentsView.attachmentListener.onAttachmentDeleted();
        }
    }
}
