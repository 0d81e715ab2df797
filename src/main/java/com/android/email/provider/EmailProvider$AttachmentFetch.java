/*
 * Downloads one attachment, given its row id, on whatever thread runs it. run reads the row joined
 * to its message and goes on only if the row is downloading. It then connects to the account's
 * receive server, walks the message down to the part the row's location names, and copies that
 * part into a file named by the id, writing the downloaded size as it goes. finish records saved
 * or failed, and saveToGallery copies a kept picture out; both the progress and final writes are
 * guarded by the row's uiState still being 2 or 4. addRows is the sync-time side that creates the
 * rows with their locations.
 */
package com.android.email.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;

import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.EmailServiceProxy;
import com.android.emailcommon.utility.AttachmentUtilities;
import com.android.mail.providers.Attachment;
import com.android.mail.utils.LogUtils;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.ContentType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The attachments of a server message: their rows, made when the message is synced, name each
 * part by its section ("2", "1.3"); a download fetches that part from the account's IMAP server
 * into the attachment directory, with its progress on the row. A download whose row was
 * cancelled meanwhile keeps nothing.
 */
class EmailProvider$AttachmentFetch implements Runnable {
    private final EmailProvider provider;
    private final long id;

    EmailProvider$AttachmentFetch(EmailProvider provider, long id) {
        this.provider = provider;
        this.id = id;
    }

    /**
     * Adds a row for each part of the message that carries a file name, or with no database only
     * counts them; returns how many.
     */
    static int addRows(SQLiteDatabase db, long messageId, Part part, String section)
            throws MessagingException, IOException {
        // A multipart part gets no row itself; its children are numbered from 1, and each child's
        // number is appended to this part's section. Example: a message of three parts whose
        // second part is itself multipart yields sections 1, 2.1, 2.2 and 3.
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            int count = 0;
            for (int i = 0; i < multipart.getCount(); i++) {
                count += addRows(db, messageId, multipart.getBodyPart(i),
                        (section.isEmpty() ? "" : section + ".") + (i + 1));
            }
            return count;
        }
        // A leaf without a file name counts 0. With a null database a named leaf counts 1 and
        // nothing is written, so the same walk serves as a counter.
        if (part.getFileName() == null || db == null) {
            return part.getFileName() == null ? 0 : 1;
        }
        ContentValues values = new ContentValues();
        values.put("messageKey", messageId);
        values.put("fileName", part.getFileName());
        values.put("mimeType", new ContentType(part.getContentType()).getBaseType().toLowerCase());
        // getSize returns -1 when the size is unknown; such a size is stored as 0.
        values.put("size", Math.max(part.getSize(), 0));
        // A message that is not multipart is reached with an empty section and stored as "1";
        // run's walk then stops at the message itself, because it is not multipart.
        values.put("location", section.isEmpty() ? "1" : section);
        db.insert(EmailContent$Attachment.TABLE_NAME, null, values);
        return 1;
    }

    /** The file that holds a downloaded attachment. */
    static File file(Context context, long id) {
        return new File(AttachmentUtilities.getAttachmentDirectory(context), Long.toString(id));
    }

    private Cursor row(SQLiteDatabase db) {
        // The column order matters: run reads location at 0, uiState at 1, the server id at 4, the
        // mailbox at 5 and the account at 6.
        return db.rawQuery("SELECT a.location, a.uiState, a.flags, a.fileName, m.syncServerId, "
                + "m.mailboxKey, m.accountKey FROM Attachment a JOIN Message m ON m._id=a.messageKey "
                + "WHERE a._id=?", new String[] {Long.toString(id)});
    }

    @Override
    public void run() {
        Context context = provider.getContext();
        SQLiteDatabase db = provider.getDatabase();
        String location;
        String uid;
        long mailboxId;
        long accountId;
        Cursor c = row(db);
        try {
            // A missing row, or one that is not downloading (for example cancelled before this
            // task ran), ends the task with no network work and no change to the row.
            if (!c.moveToFirst() || !isDownloading(c.getInt(1))) {
                return;
            }
            location = c.getString(0);
            uid = c.getString(4);
            mailboxId = c.getLong(5);
            accountId = c.getLong(6);
        } finally {
            c.close();
        }
        File file = file(context, id);
        Store store = null;
        boolean fetched = false;
        try {
            Account account = Account.restoreAccountWithId(context, accountId);
            Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
            HostAuth recv = account.getOrCreateHostAuthRecv(context);
            // Any failure from here on, including a null account or a non-numeric server id, is
            // caught below and ends as failed.
            store = EmailServiceProxy.connect(recv);
            Folder folder = EmailProvider$Imap.open(store, mailbox);
            Part part = ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
            // Walks the section path: location "2.1" takes body part index 1, then index 0 within
            // it; the walk stops early at a part that is not multipart.
            for (String index : location.split("\\.")) {
                if (!part.isMimeType("multipart/*")) {
                    break;
                }
                part = ((Multipart) part.getContent()).getBodyPart(Integer.parseInt(index) - 1);
            }
            // Creates the attachment directory if it is missing, so that the file can be opened.
            file.getParentFile().mkdirs();
            try (InputStream in = part.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                int saved = 0;
                // Reads until the end of the stream; each chunk of up to 16384 bytes is written
                // before the running total goes to the row.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    saved += n;
                    // A progress write touches the row only while its uiState is 2 or 4, so a row
                    // cancelled meanwhile keeps its state.
                    progress(saved);
                }
            }
            // false leaves messages marked deleted in the folder unexpunged; fetched becomes true
            // only after the file is complete and the folder closed.
            folder.close(false);
            fetched = true;
        } catch (MessagingException | IOException | RuntimeException e) {
            LogUtils.w(Logging.LOG_TAG, "Download of attachment %d failed: %s", id, e.getMessage());
        } finally {
            // The store is closed whether or not the fetch worked.
            EmailServiceProxy.close(store);
        }
        finish(fetched);
    }

    private static boolean isDownloading(int state) {
        return state == Attachment.STATE_DOWNLOADING || state == Attachment.STATE_REDOWNLOADING;
    }

    private void progress(int saved) {
        ContentValues values = new ContentValues();
        values.put("uiDownloadedSize", saved);
        // Uses the same guard as finish, so nothing changes once the row has left uiState 2 and 4.
        provider.updateAttachment(id, values, "uiState IN (2,4)");
    }

    /** Saved, failed, or, when the row was cancelled meanwhile, nothing kept. */
    private void finish(boolean fetched) {
        Context context = provider.getContext();
        File file = file(context, id);
        ContentValues values = new ContentValues();
        if (fetched) {
            values.put("uiState", Attachment.STATE_SAVED);
            values.put("contentUri", EmailContent$Attachment.CONTENT_URI + "/" + id);
            // Both sizes come from the file on disk and replace the size recorded at sync.
            values.put("size", file.length());
            values.put("uiDownloadedSize", file.length());
        } else {
            values.put("uiState", Attachment.STATE_FAILED);
        }
        // Zero rows updated means the row's state changed meanwhile, so the file is deleted even
        // after a good download; a failed download's partial file is deleted as well.
        if (provider.updateAttachment(id, values, "uiState IN (2,4)") == 0 || !fetched) {
            file.delete();
            return;
        }
        saveToGallery(provider, id);
    }

    /**
     * A saved picture the user asked to keep (flag 0x800) is copied to its gallery file and
     * scanned.
     */
    static void saveToGallery(EmailProvider provider, long id) {
        Context context = provider.getContext();
        // Only a row whose uiState is 3 is read; any other row ends the method at the empty
        // cursor.
        Cursor c = provider.getDatabase().rawQuery("SELECT " + EmailProvider.ATTACHMENT_COLUMNS
                + " FROM Attachment WHERE _id=? AND uiState=3", new String[] {Long.toString(id)});
        try {
            if (!c.moveToFirst()) {
                return;
            }
            Attachment attachment = new Attachment(c);
            // The copy needs both the user-request flag and an attachment that canSaveToGallery
            // accepts.
            if ((attachment.flags & Attachment.FLAG_DOWNLOAD_USER_REQUEST) == 0
                    || !attachment.canSaveToGallery()) {
                return;
            }
            File gallery = attachment.getGalleryFile();
            gallery.getParentFile().mkdirs();
            // The bytes are read back through the content resolver from the row's content URI, not
            // from the attachment file directly.
            try (InputStream in = context.getContentResolver().openInputStream(
                    attachment.contentUri); OutputStream out = new FileOutputStream(gallery)) {
                AttachmentUtilities.copyStream(in, out);
            }
            // Scanning makes the new file known to the media store.
            MediaScannerConnection.scanFile(context, new String[] {gallery.getAbsolutePath()},
                    null, null);
        } catch (IOException e) {
            LogUtils.w(Logging.LOG_TAG, "Saving attachment %d to the gallery failed: %s", id,
                    e.getMessage());
        } finally {
            // The cursor is closed on every path, the early returns included.
            c.close();
        }
    }
}
