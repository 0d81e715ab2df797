package com.android.mail.compose;

/**
 * Told when the user adds an attachment to the draft or removes one.
 */
public interface AttachmentsView$AttachmentAddedOrDeletedListener {
    void onAttachmentAdded();

    void onAttachmentDeleted();
}
