/*
 * Checks AttachmentValidator against drafts saved through the provider's save_message call, so
 * names and sizes come back as stored attachment rows. A validator is built for one draft and
 * seeded with that draft's own attachments, then given files taken from a second draft. Each
 * accepted file is appended to the validator's attachments list and counts toward later checks,
 * while refused ones are not, so the order of validate calls decides each outcome.
 */
package com.android.mail.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.providers.Attachment;
import com.android.mail.providers.MessageModification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.Mail;

/** Files dropped on a minimized draft, checked as the draft's attachment preparation sets up. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentValidatorTest {
    private static final int MB = 1024 * 1024;
    private Context context;
    private Account account;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Mail.providers();
        // The account is saved before any draft, so account.id is set when draft() builds its
        // uiaccount URI.
        account = new Account();
        account.emailAddress = "me@example.com";
        account.save(context);
    }

    /** Saves a draft with these attachments as compose does and returns its id. */
    private long draft(Object... namesAndSizes) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        // Arguments come in pairs of a name and an Integer size; an odd count fails at index i +
        // 1, and a long size fails the cast.
        for (int i = 0; i < namesAndSizes.length; i += 2) {
            Attachment a = new Attachment();
            a.name = (String) namesAndSizes[i];
            a.size = (Integer) namesAndSizes[i + 1];
            a.contentUri = Uri.parse("file:///sdcard/" + a.name);
            attachments.add(a);
        }
        Bundle extras = new Bundle();
        extras.putString(MessageModification.SUBJECT, "Plan");
        extras.putString(MessageModification.ATTACHMENTS, Attachment.toJson(attachments));
        Uri accountUri = EmailProvider.uiUri("uiaccount", account.id);
        // The provider's reply bundle carries the new message row's id under _id.
        return context.getContentResolver()
                .call(accountUri, "save_message", accountUri.toString(), extras).getLong("_id");
    }

    private AttachmentValidator validatorFor(long draftId) {
        // Seeding the list with the draft's stored attachments makes the size total include what
        // the draft already holds.
        AttachmentValidator validator = new AttachmentValidator(
                EmailContent$Message.restoreMessageWithId(context, draftId), context);
        validator.attachments.addAll(Arrays.asList(
                EmailContent$Attachment.restoreAttachmentsWithMessageId(context, draftId)));
        return validator;
    }

    @Test
    public void droppedFilesMustFitTheAccountLimitTogetherWithTheDraftsOwn() {
        AttachmentValidator validator = validatorFor(draft("plan.pdf", 20 * MB));
        EmailContent$Attachment[] dropped = EmailContent$Attachment.restoreAttachmentsWithMessageId(
                context, draft("photo.jpg", 4 * MB, "video.mp4", 4 * MB, "disk.iso", 30 * MB));
        // Worked case with a 25 MB limit: plan.pdf already takes 20 MB, so photo.jpg (4 MB, total
        // 24 MB) is kept and the list grows to two; video.mp4 would bring the total to 28 MB and
        // fails only on the total; disk.iso alone is 30 MB, so it is flagged as too large by
        // itself rather than by the total.
        assertEquals(25L * MB, validator.maxSize);

        assertTrue(validator.validate(dropped[0]).valid);
        assertEquals(2, validator.attachments.size());
        AttachmentValidator$ValidationResult video = validator.validate(dropped[1]);
        assertTrue(video.totalSizeTooLarge);
        assertFalse(video.sizeTooLarge || video.valid);
        AttachmentValidator$ValidationResult disk = validator.validate(dropped[2]);
        assertTrue(disk.sizeTooLarge);
        assertFalse(disk.totalSizeTooLarge || disk.valid);
        // Neither refused file was added, so the count stays at two.
        assertEquals(2, validator.attachments.size());
        assertFalse(validator.validate(null).valid);
    }

    @Test
    public void programsAreRefusedAndADraftTakesAtMostTwentyFiles() {
        AttachmentValidator validator = validatorFor(draft());
        EmailContent$Attachment[] dropped = EmailContent$Attachment.restoreAttachmentsWithMessageId(
                context, draft("Setup.EXE", 1, "notes", 1));
        // The upper-case extension is still refused, while a name with no extension passes.
        AttachmentValidator$ValidationResult program = validator.validate(dropped[0]);
        assertTrue(program.notAllowed);
        assertFalse(program.valid);
        assertTrue(validator.validate(dropped[1]).valid);
        // Every accepted call adds the same file again, so MAX_ATTACHMENTS acceptances fill the
        // draft (one above plus MAX_ATTACHMENTS - 1 here) and the next call reaches the limit;
        // repeats of one file are not refused as duplicates.
        for (int i = 1; i < AttachmentValidator.MAX_ATTACHMENTS; i++) {
            assertTrue(validator.validate(dropped[1]).valid);
        }
        AttachmentValidator$ValidationResult extra = validator.validate(dropped[1]);
        assertTrue(extra.limitReached);
        assertFalse(extra.valid);
    }
}
