/*
 * Loads one message from a uri holding raw MIME text, off the main thread, and returns it as a
 * ConversationMessage. loadInBackground parses the stream with Jakarta Mail and collects the first
 * html and first text body through readBodies. It packs the headers and bodies into a one-row
 * MatrixCursor laid out by UIProvider.MESSAGE_PROJECTION, which the ConversationMessage
 * constructor reads. deliverResult caches the result in the message field, so a restarted loader
 * delivers it again without parsing again; a failed read yields null.
 */
package com.android.mail.browse;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.MatrixCursor;
import android.net.Uri;

import com.android.mail.providers.UIProvider;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;

import jakarta.mail.Address;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a message saved as an .eml file: its headers and its html and text bodies.
 */
public class EmlMessageLoader extends AsyncTaskLoader<ConversationMessage> {
    private static final String LOG_TAG = LogTag.getTag();
    private final Uri uri;
    private ConversationMessage message;

    public EmlMessageLoader(Context context, Uri uri) {
        super(context);
        this.uri = uri;
    }

    @Override
    protected void onStartLoading() {
        // When a result already exists it is delivered again at once; a background load runs only
        // while none is cached.
        if (message != null) {
            deliverResult(message);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(ConversationMessage data) {
        message = data;
        super.deliverResult(data);
    }

    @Override
    public ConversationMessage loadInBackground() {
        // The try-with-resources block closes the stream whether parsing succeeds or throws.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            MimeMessage mime = new MimeMessage(Session.getInstance(new Properties()), in);
            String[] bodies = new String[2];
            readBodies(mime, bodies);
            // Only the columns set below are filled; every other column of the projection stays
            // null in the row.
            String[] columns = UIProvider.MESSAGE_PROJECTION;
            Object[] row = new Object[columns.length];
            row[0] = -1L;
            row[2] = uri.toString();
            row[4] = mime.getSubject();
            row[6] = addresses(mime.getFrom());
            row[7] = addresses(mime.getRecipients(jakarta.mail.Message.RecipientType.TO));
            row[8] = addresses(mime.getRecipients(jakarta.mail.Message.RecipientType.CC));
            row[10] = addresses(mime.getReplyTo());
            // A message with no Date header gets 0 here rather than a null column.
            row[11] = mime.getSentDate() == null ? 0L : mime.getSentDate().getTime();
            row[12] = bodies[0];
            row[13] = bodies[1];
            MatrixCursor cursor = new MatrixCursor(columns, 1);
            cursor.addRow(row);
            cursor.moveToFirst();
            return new ConversationMessage(cursor);
        } catch (IOException | MessagingException | RuntimeException e) {
            LogUtils.logThrowable(LOG_TAG, e, "Couldn't read %s", uri);
            return null;
        }
    }

    private static String addresses(Address[] addresses) {
        // An absent header gives null; otherwise the addresses are joined into one comma-separated
        // string.
        return addresses == null ? null : InternetAddress.toString(addresses);
    }

    /** The first html part into bodies[0] and the first text part into bodies[1]. */
    private static void readBodies(Part part, String[] bodies) throws IOException, MessagingException {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                // Nested multiparts are walked depth-first, so "first" means first in document
                // order across all levels.
                readBodies(multipart.getBodyPart(i), bodies);
            }
        } else if (!Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            int index = part.isMimeType("text/html") ? 0 : part.isMimeType("text/plain") ? 1 : -1;
            // The null check keeps the earliest match, so a later html or text part never
            // overwrites it; parts marked as attachments were already skipped above.
            if (index >= 0 && bodies[index] == null) {
                bodies[index] = part.getContent().toString();
            }
        }
    }
}
