package com.android.mail.browse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.providers.Attachment;
import com.android.mail.providers.Folder;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.providers.UIProvider;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.activation.DataHandler;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Attachment jobs on a message with a picture, a text file and an attached message, which the
 * test puts on an IMAP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {
    static final byte[] PICTURE = pngBytes();
    static final byte[] NOTES = "Bring the slides.\nAnd the charts.".getBytes();

    private Context context;
    private ContentResolver resolver;
    private Account account;
    private long inbox;
    private GreenMail server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MailAppProvider.class, "com.android.email.accountcache");
        resolver = context.getContentResolver();
        account = new Account();
        account.displayName = "Work";
        account.emailAddress = "me@example.com";
        account.save(context);
        Mailbox mailbox = new Mailbox();
        mailbox.mAccountKey = account.id;
        mailbox.mType = Mailbox.TYPE_INBOX;
        mailbox.mDisplayName = "Inbox";
        mailbox.save(context);
        inbox = mailbox.mId;
        server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
        server.start();
        server.setUser("me@example.com", "me", "secret");
        server.getManagers().getUserManager().getUser("me").deliver(message());
        pointAt(server.getImap().getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pointAt(int port) {
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        recv.setConnection("imap", "127.0.0.1", port, 0);
        recv.setLogin("me", "secret");
        account.save(context);
    }

    static byte[] pngBytes() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8,
                android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** "Meeting notes" with a picture, a text file and a message attached. */
    static MimeMessage message() throws Exception {
        Session session = Session.getInstance(new java.util.Properties());
        MimeMessage attached = new MimeMessage(session);
        attached.setFrom(new InternetAddress("bob@example.com"));
        attached.setSubject("Agenda");
        attached.setText("Item one");
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText("Notes attached");
        parts.addBodyPart(body);
        parts.addBodyPart(part(PICTURE, "image/png", "chart.png"));
        parts.addBodyPart(part(NOTES, "text/plain", "notes.txt"));
        MimeBodyPart eml = new MimeBodyPart();
        eml.setContent(attached, "message/rfc822");
        eml.setFileName("agenda.eml");
        parts.addBodyPart(eml);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress("ann@example.com", "Ann"));
        message.setRecipients(MimeMessage.RecipientType.TO, "me@example.com");
        message.setSubject("Meeting notes");
        message.setContent(parts);
        message.saveChanges();
        return message;
    }

    private static MimeBodyPart part(byte[] bytes, String type, String name) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, type)));
        part.setFileName(name);
        return part;
    }

    /** Refreshes the inbox from the server and returns its message's attachments. */
    private List<Attachment> sync() throws Exception {
        resolver.query(EmailProvider.uiUri("uirefresh", inbox), null, null, null, null);
        await(() -> {
            Cursor c = resolver.query(EmailProvider.uiUri("uifolder", inbox),
                    UIProvider.FOLDERS_PROJECTION, null, null, null);
            try {
                return c.moveToFirst() && new Folder(c).syncStatus == 0;
            } finally {
                c.close();
            }
        });
        return attachments();
    }

    private List<Attachment> attachments() {
        Cursor c = resolver.query(Uri.parse("content://com.android.email.provider/uiattachments/1"),
                UIProvider.ATTACHMENT_PROJECTION, null, null, null);
        List<Attachment> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(new Attachment(c));
        }
        c.close();
        return list;
    }

    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        testing.MainLooper.idleUntil(done);
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadBothAndReadTheirBytesBack() throws Exception {
        List<Attachment> list = sync();
        assertEquals(3, list.size());
        assertEquals("chart.png", list.get(0).name);
        assertEquals("image/png", list.get(0).getContentType());
        assertEquals("notes.txt", list.get(1).name);
        for (Attachment attachment : list.subList(0, 2)) {
            AttachmentActionHandler handler = new AttachmentActionHandler(context, null);
            handler.attachment = attachment;
            handler.startDownloadingAttachment(1);
        }
        await(() -> attachments().get(1).isPresentLocally() && attachments().get(0).isPresentLocally());
        list = attachments();
        assertArrayEquals(PICTURE, read(list.get(0).contentUri));
        assertArrayEquals(NOTES, read(list.get(1).contentUri));
        assertEquals(NOTES.length, list.get(1).size);
    }

    @Test
    public void cancelKeepsNothingOfAPendingDownload() throws Exception {
        Attachment notes = sync().get(1);
        try (ServerSocket silent = new ServerSocket(0)) {
            pointAt(silent.getLocalPort());
            AttachmentActionHandler handler = new AttachmentActionHandler(context, null);
            handler.attachment = notes;
            handler.startDownloadingAttachment(1);
            await(() -> attachments().get(1).isDownloading());
            handler.attachment = attachments().get(1);
            handler.cancelAttachment();
            await(() -> attachments().get(1).state == Attachment.STATE_CANCELLED);
        }
        Thread.sleep(200);
        assertEquals(Attachment.STATE_CANCELLED, attachments().get(1).state);
        assertNull(attachments().get(1).contentUri);
    }
}
