package com.android.mail.browse;

/**
 * A view that shows an attachment and opens it.
 */
public interface AttachmentViewInterface {
    /** Opens the attachment in an app that views it. */
    void viewAttachment();
}
