package com.android.email.provider;

import android.content.ContentValues;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;

import jakarta.mail.Address;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Store;
import jakarta.mail.internet.InternetAddress;

import java.io.IOException;

/**
 * The IMAP side of the provider's folder refresh, server search and body and attachment
 * fetches, through Jakarta Mail; the store is connected and closed by EmailServiceProxy.
 */
class EmailProvider$Imap {
    /**
     * The mailbox's folder on the server, opened to read: INBOX for the inbox, else the folder
     * named by its server id or, lacking one, its display name.
     */
    static Folder open(Store store, Mailbox mailbox) throws MessagingException {
        Folder folder = store.getFolder(mailbox.mType == Mailbox.TYPE_INBOX ? "INBOX"
                : mailbox.mServerId != null ? mailbox.mServerId : mailbox.mDisplayName);
        folder.open(Folder.READ_ONLY);
        return folder;
    }

    /**
     * The Message row of a server message with the given uid.
     */
    static ContentValues values(Message message, String uid, long mailboxId, long accountId)
            throws MessagingException, IOException {
        ContentValues values = new ContentValues();
        values.put("subject", message.getSubject());
        values.put("fromList", addresses(message.getFrom()));
        values.put("toList", addresses(message.getRecipients(Message.RecipientType.TO)));
        values.put("ccList", addresses(message.getRecipients(Message.RecipientType.CC)));
        java.util.Date date = message.getSentDate() != null ? message.getSentDate()
                : message.getReceivedDate();
        values.put("timeStamp", date == null ? 0 : date.getTime());
        values.put("flagRead", message.isSet(Flags.Flag.SEEN) ? 1 : 0);
        values.put("flagFavorite", message.isSet(Flags.Flag.FLAGGED) ? 1 : 0);
        values.put("flagLoaded", EmailContent$Message.FLAG_LOADED_COMPLETE);
        values.put("mailboxKey", mailboxId);
        values.put("accountKey", accountId);
        values.put("syncServerId", uid);
        values.put("flagAttachment", EmailProvider$AttachmentFetch.addRows(null, 0, message, "") > 0);
        String text = text(message, "text/plain");
        values.put("snippet", text == null ? null : text.substring(0, Math.min(200, text.length())));
        return values;
    }

    private static String addresses(Address[] addresses) {
        return addresses == null ? null : InternetAddress.toUnicodeString(addresses);
    }

    /** The Body row of the message with the given id: its first text and its first html part. */
    static ContentValues body(Part message, long messageId) throws MessagingException, IOException {
        ContentValues body = new ContentValues();
        body.put("messageKey", messageId);
        body.put("textContent", text(message, "text/plain"));
        body.put("htmlContent", text(message, "text/html"));
        return body;
    }

    /**
     * The first part of the message of the given type, as text, or null.
     */
    private static String text(Part part, String mimeType) throws MessagingException, IOException {
        if (part.isMimeType(mimeType)) {
            return ((String) part.getContent()).trim();
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String text = text(multipart.getBodyPart(i), mimeType);
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }
        }
        return null;
    }
}
