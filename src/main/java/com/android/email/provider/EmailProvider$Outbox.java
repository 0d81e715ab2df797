/*
 * Builds a MIME message from a Message row, its Body and its Attachment rows, sends it through the
 * account's SMTP transport, and then moves the row to the account's Sent mailbox. It runs on its
 * own thread once the row has been written. A failure at any step, from a missing row to a refused
 * send, is caught in run, logged and handed to the failure notification; the row is then left
 * where it was.
 */
package com.android.email.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.EmailServiceProxy;
import com.android.exchange.utility.SendFailedNotificationController;
import com.android.mail.utils.LogUtils;

import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Delivers a message of an Outbox through its account's SMTP server (Jakarta Mail): sent, it moves
 * to the account's Sent mailbox; refused, SendFailedNotificationController moves it to Drafts and
 * has the failure shown. A message of an account without a send server stays in the Outbox.
 */
class EmailProvider$Outbox implements Runnable {
    private final EmailProvider provider;
    private final long accountId;
    private final long messageId;

    EmailProvider$Outbox(EmailProvider provider, long accountId, long messageId) {
        this.provider = provider;
        this.accountId = accountId;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Context context = provider.getContext();
        Account account = Account.restoreAccountWithId(context, accountId);
        // A missing account has no send settings, so it takes the same early return as an account
        // whose send server has no address.
        HostAuth send = account == null ? null : account.getOrCreateHostAuthSend(context);
        if (send == null || send.address == null) {
            return;
        }
        Transport transport = null;
        try {
            // The message is built before connecting, so a missing row or an unreadable attachment
            // fails before the server is contacted.
            MimeMessage message = mimeMessage(context, account);
            transport = EmailServiceProxy.connectTransport(send);
            transport.sendMessage(message, message.getAllRecipients());
            ContentValues values = new ContentValues();
            // mailboxOfType creates the Sent mailbox when the account has none, so the move always
            // has a target.
            values.put("mailboxKey", provider.mailboxOfType(accountId, Mailbox.TYPE_SENT));
            // The move goes through the provider's update rather than the database, so the
            // conversation summaries are refreshed and the screens are notified.
            provider.update(ContentUris.withAppendedId(EmailContent$Message.CONTENT_URI, messageId),
                    values, null, null);
        } catch (MessagingException | IOException e) {
            LogUtils.w(Logging.LOG_TAG, "Sending message %d failed: %s", messageId, e.getMessage());
            // The row is read again here; if it was deleted in the meantime, no notification is
            // shown.
            EmailContent$Message failed = EmailContent$Message.restoreMessageWithId(context, messageId);
            if (failed != null) {
                new SendFailedNotificationController(context).showSendFailedNotification(failed);
            }
        } finally {
            EmailServiceProxy.close(transport);
        }
    }

    /** The message row with its body and attachments as a MIME message. */
    private MimeMessage mimeMessage(Context context, Account account)
            throws MessagingException, IOException {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        // The body columns come from subqueries, so a message without a Body row still yields one
        // row, with nulls in columns 5 and 6.
        Cursor c = provider.getDatabase().rawQuery("SELECT fromList, toList, ccList, bccList, "
                + "subject, (SELECT htmlContent FROM Body WHERE messageKey=Message._id), "
                + "(SELECT textContent FROM Body WHERE messageKey=Message._id) FROM Message "
                + "WHERE _id=?", new String[] {Long.toString(messageId)});
        String html;
        String text;
        try {
            // A missing row becomes a MessagingException, which run catches like a send failure.
            if (!c.moveToFirst()) {
                throw new MessagingException("No message " + messageId);
            }
            String from = c.getString(0);
            // An empty sender falls back to the account's address; otherwise only the first
            // address of the list is used, parsed leniently.
            message.setFrom(TextUtils.isEmpty(from) ? new InternetAddress(account.emailAddress)
                    : InternetAddress.parse(from, false)[0]);
            addRecipients(message, Message.RecipientType.TO, c.getString(1));
            addRecipients(message, Message.RecipientType.CC, c.getString(2));
            addRecipients(message, Message.RecipientType.BCC, c.getString(3));
            message.setSubject(c.getString(4), "UTF-8");
            html = c.getString(5);
            text = c.getString(6);
        } finally {
            c.close();
        }
        message.setSentDate(new Date());
        MimeBodyPart body = new MimeBodyPart();
        // HTML wins when both bodies exist; with neither, an empty plain text body is sent.
        if (html != null) {
            body.setText(html, "UTF-8", "html");
        } else {
            body.setText(text == null ? "" : text, "UTF-8");
        }
        MimeMultipart multipart = new MimeMultipart();
        multipart.addBodyPart(body);
        // Attachments without a local content uri are skipped; they have nothing to read.
        Cursor a = provider.getDatabase().rawQuery("SELECT fileName, mimeType, contentUri FROM "
                + "Attachment WHERE messageKey=? AND contentUri IS NOT NULL",
                new String[] {Long.toString(messageId)});
        try {
            while (a.moveToNext()) {
                InputStream in = context.getContentResolver().openInputStream(
                        android.net.Uri.parse(a.getString(2)));
                try {
                    MimeBodyPart part = new MimeBodyPart();
                    // ByteArrayDataSource reads the whole stream into memory, which is why the
                    // stream can be closed right after.
                    part.setDataHandler(new DataHandler(new ByteArrayDataSource(in, a.getString(1))));
                    part.setFileName(a.getString(0));
                    multipart.addBodyPart(part);
                } finally {
                    in.close();
                }
            }
        } finally {
            a.close();
        }
        // A count of one means no attachment was added, so the message is sent as a single part
        // carrying the body's content and type instead of a one-part multipart.
        if (multipart.getCount() == 1) {
            message.setContent(body.getContent(), body.getContentType());
        } else {
            message.setContent(multipart);
        }
        // saveChanges sets the headers that follow from the content before the message is sent.
        message.saveChanges();
        return message;
    }

    private static void addRecipients(MimeMessage message, Message.RecipientType type, String list)
            throws MessagingException {
        // A null or empty list adds no recipients of that type.
        if (!TextUtils.isEmpty(list)) {
            message.addRecipients(type, InternetAddress.parse(list, false));
        }
    }
}
