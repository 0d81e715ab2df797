/*
 * Keeps the draft's attachments in a list and shows this view only while that list is non-empty.
 * The same list backs the count and total size that callers read, and deleting all attachments
 * clears both the list and its row views. generateLocalAttachment builds a saved attachment from a
 * file or content uri. It takes the name and size from the file, the resolver's openable columns
 * or a full read of the stream, in that order of preference, and the type from the resolver or the
 * name's extension.
 */
package com.android.mail.compose;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import com.android.mail.R;
import com.android.mail.providers.Attachment;
import com.android.mail.ui.AttachmentTileGrid;
import com.android.mail.utils.LogTag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The attachments of the draft being composed, one row each, shown while there is any.
 */
public class AttachmentsView extends LinearLayout {
    static final String LOG_TAG = LogTag.getTag();
    /**
     * The attachments of the draft; the count, the total size and this view's visibility are all
     * taken from it.
     */
    final ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    /**
     * Both are set in onFinishInflate from the inflated children and are null before, so methods
     * that use them must not run earlier.
     */
    LinearLayout attachmentLayout;
    AttachmentTileGrid previewContainer;
    AttachmentsView$AttachmentAddedOrDeletedListener attachmentListener;
    final Context mContext;

    public AttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachmentLayout = (LinearLayout) findViewById(R.id.attachment_list);
        previewContainer = (AttachmentTileGrid) findViewById(R.id.attachment_tile_grid);
    }

    public void deleteAllAttachments() {
        attachments.clear();
        // Row views are removed along with the list, so the layout never shows attachments that
        // are no longer held.
        attachmentLayout.removeAllViews();
        refreshViews();
    }

    /** Shows the view only while the draft has attachments. */
    public void refreshViews() {
        setVisibility(attachments.isEmpty() ? GONE : VISIBLE);
    }

    /** A viewer opened on one of the attachments has closed. */
    public void handlePreviewResult(Intent data) {
        refreshViews();
    }

    public long getTotalAttachmentsSize() {
        long total = 0;
        for (Attachment attachment : attachments) {
            // Sizes are ints but are summed into a long, so many large attachments cannot wrap the
            // total.
            total += attachment.size;
        }
        return total;
    }

    public int getAttachmentCount() {
        return attachments.size();
    }

    /**
     * An attachment of the content at the uri, with its name, size and type as the resolver or
     * the file gives them.
     */
    public Attachment generateLocalAttachment(Uri contentUri)
            throws AttachmentsView$AttachmentFailureException {
        ContentResolver resolver = mContext.getContentResolver();
        Attachment attachment = new Attachment();
        attachment.contentUri = contentUri;
        long size = -1;
        // A file uri is read straight from the file system, and a missing path or a directory
        // fails at once.
        if ("file".equals(contentUri.getScheme())) {
            File file = new File(contentUri.getPath());
            if (!file.isFile()) {
                throw new AttachmentsView$AttachmentFailureException("No file " + file,
                        R.string.attachment_failed);
            }
            attachment.name = file.getName();
            size = file.length();
        } else {
            Cursor cursor = resolver.query(contentUri,
                    new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        attachment.name = cursor.getString(0);
                        // A null SIZE column gives -1, which sends the code below to count the
                        // bytes itself.
                        size = cursor.isNull(1) ? -1 : cursor.getLong(1);
                    }
                } finally {
                    cursor.close();
                }
            }
            // Also reached when the query returned no cursor or no row.
            if (size < 0) {
                size = contentLength(resolver, contentUri);
            }
        }
        if (TextUtils.isEmpty(attachment.name)) {
            // E.g. a uri ending in /document/1234 with no display name yields the name "1234".
            attachment.name = contentUri.getLastPathSegment();
        }
        // Sizes above the int range are capped, e.g. 3,000,000,000 bytes becomes 2,147,483,647.
        attachment.size = (int) Math.min(size, Integer.MAX_VALUE);
        String type = resolver.getType(contentUri);
        if (type == null) {
            // Without a type from the resolver, the name's extension decides, e.g. "notes.txt"
            // gives "text/plain". With neither, the generic binary type below is used.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(attachment.name));
        }
        attachment.setContentType(type == null ? "application/octet-stream" : type);
        attachment.state = Attachment.STATE_SAVED;
        return attachment;
    }

    /**
     * Counts the stream's bytes by reading it to the end in 8 KB chunks, and closes the stream
     * however the read ends. Any I/O or runtime failure becomes an attachment failure carrying the
     * user-facing message.
     */
    private static long contentLength(ContentResolver resolver, Uri uri)
            throws AttachmentsView$AttachmentFailureException {
        try (InputStream in = resolver.openInputStream(uri)) {
            long length = 0;
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                length += read;
            }
            return length;
        } catch (IOException | RuntimeException e) {
            throw new AttachmentsView$AttachmentFailureException("Can't read " + uri,
                    R.string.attachment_failed);
        }
    }
}
