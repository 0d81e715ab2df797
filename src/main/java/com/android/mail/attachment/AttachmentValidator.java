package com.android.mail.attachment;

import android.content.Context;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.providers.Account;
import com.android.mail.providers.MailAppProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Checks files that are to be added to a draft: each file and all of the draft's files together
 * must stay within the account's attachment size, a draft takes at most MAX_ATTACHMENTS files,
 * and programs and scripts are not sent. attachments holds the draft's attachments; each file
 * that passes joins them.
 */
public class AttachmentValidator {
    static final int MAX_ATTACHMENTS = 20;
    private static final List<String> BLOCKED_EXTENSIONS =
            Arrays.asList("exe", "bat", "cmd", "com", "scr", "pif", "vbs", "js");

    public final List<EmailContent$Attachment> attachments = new ArrayList<EmailContent$Attachment>();
    /** The account's limit in bytes, 0 when the account is not found. */
    public long maxSize;

    public AttachmentValidator(EmailContent$Message draft, Context context) {
        Account account = MailAppProvider.getAccountFromUri(
                EmailProvider.uiUri("uiaccount", draft.mAccountKey));
        if (account != null) {
            maxSize = account.settings.getMaxAttachmentSize();
        }
    }

    public AttachmentValidator$ValidationResult validate(EmailContent$Attachment attachment) {
        AttachmentValidator$ValidationResult result = new AttachmentValidator$ValidationResult();
        if (attachment == null) {
            return result;
        }
        String name = attachment.mFileName == null ? "" : attachment.mFileName.toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        result.notAllowed = dot >= 0 && BLOCKED_EXTENSIONS.contains(name.substring(dot + 1));
        long total = attachment.mSize;
        for (EmailContent$Attachment a : attachments) {
            total += a.mSize;
        }
        // As in compose: a file over the limit on its own is too large, else the sum is checked.
        result.sizeTooLarge = attachment.mSize < 0 || attachment.mSize > maxSize;
        result.totalSizeTooLarge = !result.sizeTooLarge && total > maxSize;
        result.limitReached = attachments.size() >= MAX_ATTACHMENTS;
        result.valid = !(result.notAllowed || result.sizeTooLarge || result.totalSizeTooLarge
                || result.limitReached);
        if (result.valid) {
            attachments.add(attachment);
        }
        return result;
    }
}
