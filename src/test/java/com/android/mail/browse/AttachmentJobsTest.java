/*
 * Runs attachment jobs end to end. setUp delivers one multipart message to a local GreenMail IMAP
 * server, and each test syncs the inbox through the provider, launches MailActivityEmail, opens
 * the conversation and presses the buttons on its attachment bars. Results are read back through
 * the ContentResolver, the provider's attachment rows, started intents or the media scanner
 * shadow. Failure cases point the account at a local port where nothing answers or nothing
 * listens. Waits poll the main looper with idleUntil, and the server is stopped after each test.
 */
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
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.providers.Attachment;
import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;
import com.icegreen.greenmail.util.GreenMail;

import jakarta.activation.DataHandler;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;
import static testing.MainLooper.idleUntil;
import static testing.Views.find;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.mail.compose.ComposeActivity;
import com.android.mail.ui.AbstractActivityController;
import com.android.mail.ui.ConversationViewFragment;
import com.android.mail.ui.DragLayer;
import com.android.mail.ui.FloatMinimizeComposeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testing.Mail;
import testing.Views;

/**
 * Attachment jobs, each from the launcher, on a message with a picture, a text file and an
 * attached message, which the test puts on an IMAP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {
    /**
     * Downloaded contents are compared byte for byte with these two arrays.
     */
    static final byte[] PICTURE = pngBytes();
    static final byte[] NOTES = "Bring the slides.\nAnd the charts.".getBytes();

    private Context context;
    private ContentResolver resolver;
    private Account account;
    private long inbox;
    private GreenMail server;
    private MailActivityEmail activity;

    /**
     * Providers must exist before the account and mailbox rows are written, and the server uses
     * the same password that pointAt passes later.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Mail.providers();
        resolver = context.getContentResolver();
        account = Mail.account("Work", "me@example.com");
        inbox = Mail.mailbox(account, Mailbox.TYPE_INBOX, "Inbox").mId;
        server = Mail.imapServer(account, "secret");
        Mail.deliver(server, message());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tests pass a local port with no IMAP server behind it, so that a download hangs or fails.
     */
    private void pointAt(int port) {
        Mail.pointAt(account, port, "secret");
    }

    /**
     * Makes an 8x8 PNG in a single opaque colour; PNG is lossless, so compress ignores the quality
     * argument.
     */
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
        // The attached message is its own MimeMessage, set as a message/rfc822 part with a file
        // name, so it shows as a third attachment beside the picture and the text file; the plain
        // body part is not an attachment.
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
        // saveChanges fills in the MIME headers before the message is delivered.
        message.saveChanges();
        return message;
    }

    private static MimeBodyPart part(byte[] bytes, String type, String name) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        // The data source carries the MIME type, and setFileName makes the part a named
        // attachment.
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, type)));
        part.setFileName(name);
        return part;
    }

    private void open() throws Exception {
        // agenda.eml is the message's last part, so its bar is the one to wait for.
        open("agenda.eml");
    }

    /**
     * Refreshes the inbox from the server, starts the launcher and opens the message, until the
     * footer shows its loader's rows with a bar for the last attachment.
     */
    private void open(String last) throws Exception {
        // Querying uirefresh starts an inbox sync, and the poll waits until the folder row reports
        // syncStatus 0.
        resolver.query(EmailProvider.uiUri("uirefresh", inbox), null, null, null, null);
        idleUntil(() -> {
            try (Cursor c = resolver.query(EmailProvider.uiUri("uifolder", inbox),
                    UIProvider.FOLDERS_PROJECTION, null, null, null)) {
                return c.moveToFirst() && new Folder(c).syncStatus == 0;
            }
        });
        activity = Robolectric.buildActivity(MailActivityEmail.class).setup()
                .windowFocusChanged(true).get();
        View screen = activity.getWindow().getDecorView();
        idleUntil(() -> find(screen, ConversationItemView.class) != null);
        tap(find(screen, ConversationItemView.class));
        // footer() is checked first, so bar() never runs on a null footer, and the attachment
        // cursor must be loaded before the bars are searched.
        idleUntil(() -> footer() != null && ReflectionHelpers.getField(footer(), "attachmentCursor") != null
                && bar(last) != null);
    }

    private AbstractActivityController controller() {
        return (AbstractActivityController) activity.controllerStack.getTopController();
    }

    private MessageFooterView footer() {
        ConversationViewFragment view = (ConversationViewFragment) controller().getParentFragment()
                .getChildFragmentManager().findFragmentById(com.android.mail.R.id.conversation_container);
        // Returns null until the conversation fragment and its view exist, which lets idleUntil
        // keep polling instead of throwing.
        return view == null || view.getView() == null ? null
                : (MessageFooterView) view.getView().findViewById(com.android.mail.R.id.conversation_footer_holder);
    }

    /** The bar of the attachment with this name. */
    private MessageAttachmentBar bar(String name) {
        ViewGroup list = footer().attachmentContainer;
        // Returns the first bar whose attachment has this name and skips other children and bars
        // without an attachment; returns null when none matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof MessageAttachmentBar && ((MessageAttachmentBar) child).attachment != null
                    && name.equals(((MessageAttachmentBar) child).attachment.name)) {
                return (MessageAttachmentBar) child;
            }
        }
        return null;
    }

    private static void tap(View view) {
        Views.resetClicks();
        view.performClick();
    }

    /** Taps the bar's button, found by id. */
    private void tap(String name, int id) {
        tap(bar(name).findViewById(id));
    }

    private boolean shows(String name, int id) {
        // False while the bar is missing, so the check can be polled before the bar appears.
        return bar(name) != null && bar(name).findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Downloads the attachment with its bar's button and waits for its "Open". */
    private Attachment download(String name) throws Exception {
        tap(name, com.android.mail.R.id.new_download);
        // The preview button becoming visible marks a finished download. The bar's attachment is
        // read only afterwards, so it carries the updated content URI.
        idleUntil(() -> shows(name, com.android.mail.R.id.preview));
        return bar(name).attachment;
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadBothAndReadTheirBytesBack() throws Exception {
        open();
        assertEquals("notes.txt", ((TextView) bar("notes.txt").findViewById(
                com.android.mail.R.id.attachment_name)).getText().toString());
        // The header counts the three attachments and not the text body.
        assertEquals("3 attachments to download", ((TextView) footer().downloadAllBar
                .findViewById(com.android.mail.R.id.attachment_count_header)).getText().toString());
        assertArrayEquals(PICTURE, read(download("chart.png").contentUri));
        assertArrayEquals(NOTES, read(download("notes.txt").contentUri));
        // The info line ends with the file's extension in upper case.
        assertTrue(((TextView) bar("notes.txt").findViewById(com.android.mail.R.id.attachment_info))
                .getText().toString().endsWith("TXT"));
    }

    @Test
    public void attachmentsOfOneSizeEachKeepTheirOwnBar() throws Exception {
        // Purging removes the message from setUp, leaving only the minutes message.
        server.purgeEmailFromAllMailboxes();
        MimeMultipart parts = new MimeMultipart();
        // Both text files are 24 bytes long, so only their names and contents tell them apart.
        parts.addBodyPart(part("May meeting: boats sold.".getBytes(), "text/plain", "minutes-may.txt"));
        parts.addBodyPart(part("June meeting: oars sold.".getBytes(), "text/plain", "minutes-jun.txt"));
        parts.addBodyPart(part("a,b\n1,2\n".getBytes(), "text/csv", "budget.csv"));
        MimeMessage minutes = new MimeMessage(Session.getInstance(new java.util.Properties()));
        minutes.setFrom(new InternetAddress("ann@example.com"));
        minutes.setSubject("Minutes");
        minutes.setContent(parts);
        minutes.saveChanges();
        Mail.deliver(server, minutes);
        open("budget.csv");

        List<String> names = new ArrayList<>();
        for (int i = 0; i < footer().attachmentContainer.getChildCount(); i++) {
            View child = footer().attachmentContainer.getChildAt(i);
            // The download-all bar is itself a MessageAttachmentBar, so it is left out of the
            // names.
            if (child instanceof MessageAttachmentBar && child != footer().downloadAllBar) {
                names.add(((MessageAttachmentBar) child).attachment.name);
            }
        }
        assertEquals(java.util.Arrays.asList("minutes-may.txt", "minutes-jun.txt", "budget.csv"), names);
        // The second file must come back with its own bytes, not those of the first file of the
        // same size.
        assertArrayEquals("June meeting: oars sold.".getBytes(),
                read(download("minutes-jun.txt").contentUri));
    }

    @Test
    public void cancelStopsAPendingDownload() throws Exception {
        open();
        // This socket is bound but never accepts, so the connection gets no IMAP greeting and the
        // download stays pending until it is cancelled.
        try (ServerSocket silent = new ServerSocket(0)) {
            pointAt(silent.getLocalPort());
            tap("notes.txt", com.android.mail.R.id.new_download);
            idleUntil(() -> shows("notes.txt", com.android.mail.R.id.attachment_status));
            // While the download is pending, tapping the status view cancels it.
            tap("notes.txt", com.android.mail.R.id.attachment_status);
            idleUntil(() -> shows("notes.txt", com.android.mail.R.id.new_download));
        }
        Thread.sleep(200);
        // Row 1 of attachments() is read as notes.txt, the attachment after chart.png.
        assertEquals(Attachment.STATE_CANCELLED, attachments().get(1).state);
        assertNull(attachments().get(1).contentUri);
    }

    @Test
    public void openTheTextFileInAViewerWithAReadGrant() throws Exception {
        // The installed text/plain viewer gives ACTION_VIEW an activity to resolve to.
        testing.Apps.install("org.example.viewer", "org.example.viewer.Text", Intent.ACTION_VIEW,
                Intent.CATEGORY_DEFAULT, "text/plain");
        open();
        Attachment notes = download("notes.txt");
        tap("notes.txt", com.android.mail.R.id.preview);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(notes.contentUri, intent.getData());
        assertEquals("text/plain", intent.getType());
        // The read grant lets the viewer open the provider URI, and the next line reads that same
        // URI back.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(NOTES, read(intent.getData()));
    }

    @Test
    public void savePicturesToTheGalleryDownloadsThemFirst() throws Exception {
        open();
        // The save-to-gallery button has no id to search by, so it is found by its view tag.
        TextView save = (TextView) footer().attachmentContainer.findViewWithTag(
                "save to gallery or expand expand attachment button tag");
        assertEquals("Save pictures to the gallery", save.getText().toString());
        tap(save);
        // The label changes only after the pictures have been downloaded and saved.
        idleUntil(() -> "Pictures saved to the gallery".equals(save.getText().toString()));
        java.io.File gallery = bar("chart.png").attachment.getGalleryFile();
        // The copy is scanned once it is whole.
        idleUntil(() -> ShadowMediaScannerConnection.getSavedPaths().contains(gallery.getAbsolutePath()));
        assertArrayEquals(PICTURE, java.nio.file.Files.readAllBytes(gallery.toPath()));
    }

    @Test
    public void anAttachedMessageOpensInTheEmlViewer() throws Exception {
        open();
        download("agenda.eml");
        tap("agenda.eml", com.android.mail.R.id.preview);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmlViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("message/rfc822", intent.getType());
        // The viewer is built from the captured intent, because Robolectric does not start it on
        // its own.
        EmlViewerActivity viewer = Robolectric.buildActivity(EmlViewerActivity.class, intent)
                .setup().get();
        TextView subject = (TextView) viewer.findViewById(com.android.mail.R.id.snippet);
        idleUntil(() -> "Agenda".equals(subject.getText().toString()));
        ViewGroup senders = (ViewGroup) viewer.findViewById(com.android.mail.R.id.to_recipients_items);
        // The first entry of this row shows the attached message's sender.
        assertEquals("bob@example.com", ((TextView) senders.getChildAt(0)).getText().toString());
        android.webkit.WebView web = (android.webkit.WebView) viewer.findViewById(com.android.mail.R.id.webview);
        // The WebView shadow records the HTML passed to loadDataWithBaseURL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Item one"));
    }

    @Test
    public void downloadAllFetchesEveryAttachment() throws Exception {
        open();
        tap(footer().downloadAllBar.findViewById(com.android.mail.R.id.new_download));
        TextView count = (TextView) footer().downloadAllBar.findViewById(
                com.android.mail.R.id.attachment_count_header);
        // A single tap on the download-all bar fetches all three attachments, and the header then
        // reports them as saved.
        idleUntil(() -> "3 attachments saved".equals(count.getText().toString()));
        assertArrayEquals(NOTES, read(bar("notes.txt").attachment.contentUri));
    }

    @Test
    public void picturesDownloadByThemselvesWhenTheSettingAllows() throws Exception {
        // With background downloads on, opening the message is enough to fetch the picture, while
        // the text file still waits for a tap.
        com.android.mail.preferences.MailPrefs.get(context).setBackgroundAttachments(true);
        open();
        idleUntil(() -> shows("chart.png", com.android.mail.R.id.preview));
        assertArrayEquals(PICTURE, read(bar("chart.png").attachment.contentUri));
        assertTrue(shows("notes.txt", com.android.mail.R.id.new_download));
    }

    @Test
    public void aDownloadFromAServerThatCannotBeReachedFails() throws Exception {
        open();
        int closed;
        // Binding a socket and then closing it leaves a port where nothing listens, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        pointAt(closed);
        tap("notes.txt", com.android.mail.R.id.new_download);
        TextView info = (TextView) bar("notes.txt").findViewById(com.android.mail.R.id.attachment_info);
        idleUntil(() -> "Couldn't download".equals(info.getText().toString()));
        assertTrue(shows("notes.txt", com.android.mail.R.id.new_download));
        // A failed download leaves the row without a content URI.
        assertNull(attachments().get(1).contentUri);
    }

    @Test
    public void redownloadFetchesTheContentAgain() throws Exception {
        open();
        Attachment notes = download("notes.txt");
        // The stored copy lives in the attachment directory under the last segment of the content
        // URI.
        java.io.File stored = new java.io.File(com.android.emailcommon.utility.AttachmentUtilities
                .getAttachmentDirectory(context), notes.contentUri.getLastPathSegment());
        assertTrue(stored.delete());
        android.content.ContentValues values = new android.content.ContentValues();
        // Sending STATE_REDOWNLOADING through AttachmentCommandHandler makes the provider fetch
        // the attachment again.
        values.put("state", Attachment.STATE_REDOWNLOADING);
        new AttachmentCommandHandler(context).sendCommand(notes.uri, values);
        idleUntil(() -> stored.exists() && attachments().get(1).isPresentLocally());
        assertArrayEquals(NOTES, read(notes.contentUri));
    }

    /** Moves the finger on the drag layer, lifting it at the end when up. */
    private static void touch(DragLayer layer, long down, int action, float x, float y) {
        // Every event shares one down time, so the layer sees them as a single gesture.
        layer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        // After ACTION_DOWN the clock moves past the long-press timeout plus 600 ms so that the
        // drag begins; each other event advances 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_DOWN
                ? ViewConfiguration.getLongPressTimeout() + 600 : 20));
    }

    @Test
    public void dragAnAttachmentOntoTheMinimizedDraft() throws Exception {
        open();
        // Reply opens compose, and Views.minimize then shrinks that screen into the floating draft
        // icon.
        tap(footer().getRootView().findViewById(com.android.mail.R.id.footer_reply));
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        FloatMinimizeComposeView icon = Views.minimize(compose, activity);
        DragLayer layer = (DragLayer) activity.findViewById(2131820965);
        // The icon holds the id of the draft that a drop is added to.
        long draftId = ReflectionHelpers.getField(icon, "draftMessageId");

        MessageAttachmentBar notes = bar("notes.txt");
        ((ScrollView) footer().getParent().getParent()).scrollTo(0, footer().getTop());
        idle();
        Rect from = new Rect(0, 0, notes.getWidth(), notes.getHeight());
        // The bar's bounds are converted to drag-layer coordinates, because the touch events are
        // given to the layer.
        layer.offsetDescendantRectToMyCoords(notes, from);
        float[] matrix = new float[9];
        icon.mMatrix.getValues(matrix);
        // The target is the icon's centre, found from the matrix translation plus half the
        // bitmap's width and height.
        float toX = matrix[Matrix.MTRANS_X] + icon.frontBitmap.getWidth() / 2f;
        float toY = matrix[Matrix.MTRANS_Y] + icon.frontBitmap.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(layer, down, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        // There are ten equal steps, and step i covers i tenths of the way, so step 10 ends on the
        // target.
        for (int i = 1; i <= 10; i++) {
            touch(layer, down, MotionEvent.ACTION_MOVE, from.centerX() + (toX - from.centerX()) * i / 10,
                    from.centerY() + (toY - from.centerY()) * i / 10);
        }
        touch(layer, down, MotionEvent.ACTION_UP, toX, toY);
        // The drop is handled asynchronously, so the poll waits until the draft has an attachment
        // row.
        idleUntil(() -> EmailContent$Attachment.restoreAttachmentsWithMessageId(context, draftId).length > 0);
        assertEquals("notes.txt",
                EmailContent$Attachment.restoreAttachmentsWithMessageId(context, draftId)[0].mFileName);
    }

    private List<Attachment> attachments() {
        // Reads the rows of a fixed uiattachments URI in the order the provider returns them, and
        // closes the cursor after the loop.
        Cursor c = resolver.query(Uri.parse("content://com.android.email.provider/uiattachments/1"),
                UIProvider.ATTACHMENT_PROJECTION, null, null, null);
        List<Attachment> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(new Attachment(c));
        }
        c.close();
        return list;
    }
}
