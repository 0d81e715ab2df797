package com.android.mail.compose;

/**
 * An attachment that cannot be added, with the string that tells the user why.
 */
public class AttachmentsView$AttachmentFailureException extends Exception {
    public final int errorRes;

    public AttachmentsView$AttachmentFailureException(String detailMessage, int errorRes) {
        super(detailMessage);
        this.errorRes = errorRes;
    }
}
