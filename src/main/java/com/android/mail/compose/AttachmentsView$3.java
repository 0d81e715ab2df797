/*
 * Turns a tap into an ACTION_VIEW intent on the attachment's content uri and type. Starting the
 * intent is left to the preview object, which decides how the viewer is launched and where its
 * result goes.
 */
package com.android.mail.compose;

import android.content.Intent;
import android.view.View;

import com.android.mail.providers.Attachment;

/**
 * A tap on an image attachment: shows the image in a viewer.
 */
class AttachmentsView$3 implements View.OnClickListener {
    private final AttachmentsView attachmentsView;
    private final Attachment attachment;
    private final ComposeActivity$PreviewImageAttachment preview;

    AttachmentsView$3(AttachmentsView attachmentsView, Attachment attachment,
            ComposeActivity$PreviewImageAttachment preview) {
        this.attachmentsView = attachmentsView;
        this.attachment = attachment;
        this.preview = preview;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(attachment.contentUri, attachment.getContentType());
        // Grants read access to the uri to whichever app handles the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        preview.showIntent(intent);
    }
}
