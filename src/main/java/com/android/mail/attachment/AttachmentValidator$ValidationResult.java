package com.android.mail.attachment;

/**
 * What AttachmentValidator found out about one attachment. valid is false when any other flag is
 * set, and also when there was no attachment to check.
 */
public class AttachmentValidator$ValidationResult {
    public boolean valid;
    public boolean sizeTooLarge;
    public boolean totalSizeTooLarge;
    public boolean notAllowed;
    public boolean limitReached;
}
