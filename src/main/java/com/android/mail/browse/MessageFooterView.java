/*
 * Footer view below a message that lists its attachments as MessageAttachmentBar rows in
 * attachmentContainer. It adds a "download all" bar when there are two or more attachments, and a
 * picture save button when the list has images and none is in state 6. bindMessage swaps the
 * header item and starts an attachment loader keyed on the message's server id. onLoadFinished
 * keeps the cursor and calls loadAttachments, which builds the list from the cursor or from the
 * message and passes it to showAttachments. showAttachments compares the new list with the bars
 * already shown by identifier uri and reports height changes through the callback. onFinishInflate
 * and setManagers must run before bindMessage, which uses the grid, the container and the loader
 * manager.
 */
package com.android.mail.browse;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.utility.AttachmentUtilities;
import com.android.ex.photo.util.ImageUtils;
import com.android.mail.R;
import com.android.mail.providers.Attachment;
import com.android.mail.providers.Message;
import com.android.mail.ui.AttachmentTileGrid;
import com.android.mail.ui.DragLayer;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class MessageFooterView extends LinearLayout implements
        LoaderManager.LoaderCallbacks<Cursor>, ConversationContainer$DetachListener {
    private final LayoutInflater layoutInflater;

    /**
     * The current header item, null until the first bindMessage. MessageFooterView$2 reads the
     * message uri and id from it.
     */
    ConversationViewAdapter$MessageHeaderItem messageHeaderItem;
    /**
     * Found by its tag in showAttachments and null whenever the list has fewer than two
     * attachments. toggleBarSelection treats it as "select all", and getSelectableBars leaves it
     * out.
     */
    MessageAttachmentBar downloadAllBar;

    /**
     * The uri of the account that shows the message, from the last bindMessage call, passed to
     * every bar in setAttachment.
     */
    private Uri boundUri;
    /**
     * The account uri ({@link Message#accountUri}) of the message in {@link #messageHeaderItem}.
     */
    private Uri messageUri;
    /**
     * The account manager uri handed to the attachment bars.
     */
    private Uri accountManagerUri;

    /**
     * Managers set through {@link #setManagers}.
     */
    private LoaderManager loaderManager;
    /**
     * Passed to every bar through attachFragmentManager: false for the download-all bar and true
     * for each attachment bar.
     */
    private FragmentManager fragmentManager;

    /**
     * Whether the user has expanded the attachment list.
     */
    boolean attachmentsExpanded = false;

    /**
     * Grid for attachment thumbnails.
     */
    private AttachmentTileGrid attachmentTileGrid;

    /**
     * Container onto which all other attachments are rendered.
     */
    LinearLayout attachmentContainer;
    /**
     * The list shown by the last showAttachments call. The next call compares against it to find
     * bars that should be removed.
     */
    private List<Attachment> displayedAttachments = new ArrayList<Attachment>();
    HashSet<String> attachmentUris = new HashSet<String>();

    /**
     * Set and cleared by the loader callbacks. While it is open it takes priority over the
     * message's own attachments. Its cache maps each row key to the Attachment built for it.
     */
    private AttachmentLoader$AttachmentCursor attachmentCursor;

    /**
     * May be null, and then all height reports are skipped.
     */
    private MessageFooterView$MessageFooterViewCallbacks callback;

    static final String logTag = LogTag.getTag();

    /**
     * A null or closed cursor is still stored, but no reload happens. A later loadAttachments then
     * falls back to the message's attachments.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        attachmentCursor = (AttachmentLoader$AttachmentCursor) cursor;
        if (attachmentCursor != null && !attachmentCursor.isClosed()) {
            loadAttachments(true);
        }
    }

    /**
     * Drops the cursor so loadAttachments stops reading a cursor the loader no longer owns and
     * uses the message list.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        attachmentCursor = null;
    }

    /**
     * Ignores id and args and loads from the current message's attachmentListUri. bindMessage sets
     * messageHeaderItem before calling initLoader, so the item is already in place.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        AttachmentLoader loader;
        loader = new AttachmentLoader(getContext(), messageHeaderItem.message.attachmentListUri);
        return loader;
    }

    @Override
    public final void onDetach() {
    }

    /**
     * Both views must exist before bindMessage, which clears them and checks their child counts.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        attachmentTileGrid = (AttachmentTileGrid) findViewById(R.id.attachment_grid);
        attachmentContainer = (LinearLayout) findViewById(R.id.attachment_list);
    }

    /**
     * The loader manager is used by bindMessage and the fragment manager by each new bar in
     * showAttachments, so this has to be called first.
     */
    public final void setManagers(LoaderManager lm, FragmentManager fm) {
        loaderManager = lm;
        fragmentManager = fm;
    }

    public MessageFooterView(Context context) {
        this(context, null);
    }

    public MessageFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Bind the resources needed to render the message footer.
     */
    public final void bindMessage(ConversationViewAdapter$MessageHeaderItem header, Uri attachmentListUri,
            boolean measureOnly) {
        // Holds the attachmentListUri argument even on measure-only passes. It is later passed to
        // every bar's setAttachment.
        boundUri = attachmentListUri;

        // Bars are cleared only when both the old and new messages have server ids and those ids
        // differ. Rebinding message "A" keeps its bars, and an old message with no server id keeps
        // them as well.
        if (messageHeaderItem != null && messageHeaderItem.message != null
                && messageHeaderItem.message.serverId != null
                && !messageHeaderItem.message.serverId.equals(
                        header.message.serverId)) {
            // reset views because this is a new messageHeader
            attachmentTileGrid.removeAllViewsInLayout();
            attachmentContainer.removeAllViewsInLayout();
            attachmentTileGrid.setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.GONE);
        }
        // Read before the header is replaced, so it is the old message's loader id.
        final Integer previousId = getLoaderId();

        messageHeaderItem = header;
        final Message message = (messageHeaderItem == null) ? null : messageHeaderItem
                .message;

        if (message != null) {
            messageUri = message.accountUri;
        }

        // If the loader id needs updating, destroy the old one.
        final Integer loaderId = getLoaderId();
        if (previousId != null && !Objects.equal(previousId, loaderId)) {
            loaderManager.destroyLoader(previousId);
        }

        // No loading needed for measurement.
        if (!measureOnly) {
            if (loaderId != null) {
                LogUtils.d(logTag,
                        "binding footer view, calling initLoader for message %d", loaderId);
                // If a loader with this id already exists, LoaderManager reuses it and can deliver
                // its current data to onLoadFinished again, rather than loading afresh.
                loaderManager.initLoader(loaderId, Bundle.EMPTY, this);
            }
        }

        // Only load attachments when nothing has been rendered yet.
        if (attachmentTileGrid.getChildCount() == 0 && attachmentContainer.getChildCount() == 0) {
            loadAttachments(false);
        }

        // Hides the whole footer when the header item has no expanded content.
        setVisibility(messageHeaderItem.hasExpandedContent ? VISIBLE : GONE);
    }

    /**
     * Assign attachments to display to {@link MessageAttachmentBar} items in this
     * container.
     */
    final void loadAttachments(boolean animate) {
        final List<Attachment> attachments;

        // Show attachments loaded from the Cursor, if available. Otherwise fall
        // back to the attachments of the message.
        if (attachmentCursor != null && !attachmentCursor.isClosed()) {
            // Starts at -1 so the first ++i moves to row 0. The loop ends when moveToPosition
            // returns false past the last row, so an empty cursor yields an empty list.
            int i = -1;
            attachments = Lists.newArrayList();
            while (attachmentCursor.moveToPosition(++i)) {
                // Reuse the attachment already built for this row's key.
                final String key = attachmentCursor.getWrappedCursor().getString(2);
                Attachment attachment = (Attachment) attachmentCursor.cache.get(key);
                if (attachment == null) {
                    attachment = new Attachment(attachmentCursor);
                    attachmentCursor.cache.put(key, attachment);
                }
                attachments.add(attachment);
            }
        } else {
            attachments = messageHeaderItem.message.getAttachments();
        }

        // A null or empty list changes nothing, so bars from an earlier call stay in place.
        if (attachments != null && !attachments.isEmpty()) {
            final int count = attachments.size();
            // A shallow copy of the list. It is this copy that showAttachments receives and
            // stores.
            final List<Attachment> safeAttachments = new ArrayList<Attachment>(count);

            for (Attachment attachment : attachments) {
                safeAttachments.add(attachment);
            }

            final Message message = messageHeaderItem.message;
            final String serialized = Attachment.toJson(attachments);
            // The message's serialized form is replaced only when the JSON differs.
            // cachedAttachments is cleared with it so it is not left out of step with the new
            // JSON.
            if (!TextUtils.equals(message.serializedAttachments, serialized)) {
                message.serializedAttachments = serialized;
                message.cachedAttachments = null;
            }
            showAttachments(safeAttachments, animate);
        }
    }

    private void showAttachments(final List<Attachment> attachments, boolean animate) {
        attachmentContainer.setVisibility(View.VISIBLE);
        // Counts changes that can alter the footer height. Any nonzero count removes the picture
        // button and forces a remeasure at the end.
        int stateChange = 0;

        // Gather the uris of all provided attachments.
        final Set<Uri> attachmentUris = new HashSet<Uri>();
        for (Attachment attachment : attachments) {
            attachmentUris.add(attachment.getIdentifierUri());
        }

        // Detach existing views that are no longer needed.
        for (int i = 0; i < displayedAttachments.size(); i++) {
            final Uri renderedAttachmentUri = displayedAttachments.get(i).getIdentifierUri();
            if (!attachmentUris.contains(renderedAttachmentUri)) {
                attachmentContainer.removeView(
                        attachmentContainer.findViewWithTag(renderedAttachmentUri));
                stateChange++;
            }
        }

        // The list changed if some, but not all, of the attachments were
        // shown before.
        if (countFlagged(attachments) > 0
                && displayedAttachments.size() != 0
                && displayedAttachments.size() != attachments.size()) {
            stateChange++;
        }

        // Remove expander if attachment list has changed
        if (stateChange != 0) {
            View expander = attachmentContainer
                    .findViewWithTag("save to gallery or expand expand attachment button tag");
            attachmentContainer.removeView(expander);
        }

        // Replaced only after the comparison above, which needed the old contents.
        displayedAttachments.clear();
        displayedAttachments.addAll(attachments);

        // Attach "download all" button if there are at least 2 attachments
        downloadAllBar =
                (MessageAttachmentBar) attachmentContainer.findViewWithTag(
                        "download all button tag");

        if (attachments.size() > 1) {

            if (downloadAllBar == null) {
                downloadAllBar = MessageAttachmentBar.inflate(layoutInflater, this);
                downloadAllBar.setMessageFooterView(this);
                downloadAllBar.setDragEnabled(true);
                downloadAllBar.setTag("download all button tag");
                downloadAllBar.attachFragmentManager(fragmentManager, false);
                downloadAllBar.setBackground(getContext().getResources().getDrawable(
                        R.drawable.download_attachment_drop_target_background_border));

                attachmentContainer.addView(downloadAllBar);
            }

            // Rebound with the full current list on every call, whether the bar is new or reused.
            downloadAllBar.bindAttachments(messageHeaderItem.message.uri, attachments);
        } else {
            // A single attachment needs no "download all" button.
            attachmentContainer.removeView(downloadAllBar);
            downloadAllBar = null;
        }

        // Do we contain an image?
        boolean containsImage = containsImage(attachments);
        // Has any attachment been saved?
        boolean containsNonImage = hasDownloadedAttachment(attachments);

        // Attach views for individual attachments.
        for (int i = 0, n = 0, count = attachments.size(); i < count; i++) {
            final Attachment attachment = attachments.get(i);
            final Uri attachmentUri = attachment.getIdentifierUri();

            MessageAttachmentBar actionBar =
                    (MessageAttachmentBar) attachmentContainer.findViewWithTag(
                            attachmentUri);
            // The background is chosen only when a bar is created. A reused bar keeps its original
            // background even if the list size has changed.
            if (actionBar == null) {
                actionBar = MessageAttachmentBar.inflate(layoutInflater, this);
                actionBar.setMessageFooterView(this);
                actionBar.setDragEnabled(true);
                actionBar.setTag(attachmentUri);
                actionBar.attachFragmentManager(fragmentManager, true);

                // Set background for attachment
                int numAttachments = attachments.size();
                int layout;
                if (numAttachments == 1) { // if there is 1 attachment
                    if (containsImage && !containsNonImage) {
                        layout = R.drawable.download_attachment_drop_target_background_border;
                    } else {
                        layout = R.drawable.download_attachment_drop_target_background
                                ;
                    }
                } // more attachments
                else if (n == --numAttachments) {
                    if (containsImage && !containsNonImage) {
                        layout = R.drawable.download_attachment_drop_target_background_middle;
                    } else {
                        layout = R.drawable.download_attachment_drop_target_background_thin;
                    }
                } else {
                    layout = R.drawable.download_attachment_drop_target_background_middle
                            ;
                }
                actionBar.setBackground(getContext().getResources().getDrawable(layout));

                attachmentContainer.addView(actionBar);
            }

            // Called for every bar, new or reused, with the full list and the bound, account and
            // account manager uris.
            actionBar.setAttachment(messageHeaderItem.message.uri, attachment, boundUri,
                    messageUri, animate, accountManagerUri, attachments);
            n++;
        }

        TextView expandButton = (TextView) attachmentContainer
                .findViewWithTag("save to gallery or expand expand attachment button tag");
        // The button shows only when the list has an image and no attachment is in state 6.
        // Otherwise it is removed below.
        if (containsImage && !containsNonImage) {
            if (expandButton == null) {
                expandButton = new TextView(getContext());
                expandButton.setTag("save to gallery or expand expand attachment button tag");
                expandButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.mailbox_name_text_font_size));
                expandButton.setGravity(Gravity.CENTER);
                expandButton.setBackground(getContext().getResources().getDrawable(
                        R.drawable.mail_badge_shape_checked));

                attachmentContainer.addView(expandButton);
            }
            int textmessageresid;
            int textcolor;
            boolean clickable;
            // Text is chosen in order of priority: "pictures saved" if any finished image has bit
            // 0x800, else "save pictures" if an image can still be saved, else "too large to
            // save". Only the middle case is clickable.
            if (hasSavableImage(attachments)) {
                textmessageresid = R.string.pictures_saved;
                clickable = false;
            } else if (hasDownloadableImage(attachments)) {
                clickable = true;
                textmessageresid = R.string.save_pictures;
            } else {
                clickable = false;
                textmessageresid = R.string.pictures_too_large_to_save;
            }

            if (clickable) {
                // A new listener replaces the previous one on each call, so a click acts on the
                // list passed to this call.
                expandButton.setOnClickListener(new MessageFooterView$2(this, attachments));
                textcolor = R.color.legacy_color_body_highlight;
                expandButton.setClickable(true);
            } else {
                textcolor = R.color.black;
                expandButton.setClickable(false);
            }

            expandButton.setText(getContext().getString(textmessageresid));
            expandButton.setTextColor(getContext().getResources().getColor(textcolor));
        } else {
            attachmentContainer.removeView(expandButton);
        }

        // Notify the list of an item height change if necessary.
        if (stateChange != 0) {
            notifyHeightChanged();
        } else if (messageHeaderItem != null && callback != null) {
            // Report the current height.
            final int height = getHeight();
            if (height > 0) {
                callback.onFooterHeightChanged(messageHeaderItem, height);
            }
        }
    }

    /**
     * Measures the footer and reports a changed height to the callback.
     */
    final void notifyHeightChanged() {
        final int heightBefore = getMeasuredHeight();
        // A measure spec of 0 means UNSPECIFIED with size 0, so the footer is measured at its
        // natural height. MessageFooterView$1 also calls this after removing the expand button.
        measure(0, 0);
        final int heightAfter = getMeasuredHeight();
        // If there is a change in height, the listener needs to know.
        if (messageHeaderItem != null && heightBefore != heightAfter && callback != null) {
            callback.onFooterHeightChanged(messageHeaderItem, heightAfter);
        }
    }

    /**
     * Counts the number of flagged attachments.
     * @param attachments a non-null list of attachments
     */
    private static int countFlagged(List<Attachment> attachments) {
        int result = 0;
        for (Attachment a : attachments) {
            // Counts attachments with bit 0x400 set. Flags of 0x401, 0x000 and 0x400 give 2.
            result += ((a.flags & 0x400) != 0 ? 1 : 0);
        }
        return result;
    }

    /**
     * Checks if any of the attachments have been downloaded
     * @param attachments a non-null list of attachments
     */
    private static boolean hasDownloadedAttachment(List<Attachment> attachments) {

        for (Attachment a : attachments) {
            // Returns on the first attachment in state 6, image or not. An empty list gives false.
            if (a.state == 6) {
                return true;
            }
        }
        return false;
    }

    /*
     * Copies a local image file to the attachment's gallery file and returns
     * the gallery path, or null if nothing was copied.
     */
    static String copyImageToGallery(Attachment attachment) {
        // Only a file-scheme content uri is copied. A null or other scheme returns null, as do a
        // missing source file and an IOException.
        if (attachment.contentUri == null || !"file".equals(attachment.contentUri.getScheme())) {
            return null;
        }

        final String path = attachment.contentUri.getPath();
        final File src = new File(path);

        String res = null;
        if (src.exists()) {
            File gallery = attachment.getGalleryFile();
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(src);
                // FileOutputStream truncates any existing gallery file, so the copy replaces
                // earlier content.
                out = new FileOutputStream(gallery);
                AttachmentUtilities.copyStream(in, out);
                // Closed inside the try so a failed close is caught and res stays null.
                // closeQuietly in the finally ignores the second close and any null stream.
                out.close();
                res = gallery.getAbsolutePath();
            } catch (IOException e) {
                LogUtils.e(logTag, "Copy image to gallery failed:", e.getMessage());
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
        }
        return res;
    }

    /**
     * Checks if any of the attachments are images that can still be saved
     * @param attachments a list of attachments
     */
    private static boolean hasDownloadableImage(List<Attachment> attachments) {
        if (attachments != null) {
            for (Attachment a : attachments) {
                // An image counts unless it is a local file that cannot go to the gallery. An
                // image with a content uri, or with no content uri, returns true.
                if (ImageUtils.isImageMimeType(a.getContentType())) {
                    if (a.contentUri != null && "file".equals(
                            a.contentUri.getScheme()) && !a.canSaveToGallery()) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if any of the attachments are downloaded and saved images
     */
    private static boolean hasSavableImage(List<Attachment> attachments) {
        if (attachments != null) {
            for (Attachment a : attachments) {
                // True only for a finished image that also has bit 0x800, the bit
                // MessageFooterView$2 sets when it requests an image download.
                if (a.isDownloadFinished()) {

                    if (ImageUtils.isImageMimeType(a.getContentType())
                            && (a.flags & 0x800) != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean containsImage(List<Attachment> attachments) {
        for (Attachment a : attachments) {
            // Returns on the first attachment with an image MIME type. An empty list gives false.
            if (ImageUtils.isImageMimeType(a.getContentType())) {
                return true;
            }
        }
        return false;
    }

    private Integer getLoaderId() {
        Message message = (messageHeaderItem == null) ? null : messageHeaderItem.message;
        // Null unless the message has attachments and a server id. The id is the server id's
        // hashCode, so two server ids with equal hashes share a loader id.
        return message != null && message.hasAttachments && message.serverId != null
                ? Integer.valueOf(message.serverId.hashCode()) : null;
    }

    public void setAccountManagerUri(Uri securityUri) {
        accountManagerUri = securityUri;
    }

    public void setCallback(MessageFooterView$MessageFooterViewCallbacks callback) {
        this.callback = callback;
    }

    /**
     * True while the drag layer holds any drop target, such as a minimized draft: only then can
     * bars be selected and dragged.
     */
    boolean hasDropTargets() {
        // Returns false when no drag layer is found, so selection stays disabled.
        final DragLayer dragLayer = DragLayer.findDragLayer(this);
        return dragLayer != null && dragLayer.getDropTargets().size() > 0;
    }

    /** Toggles the selection of attachment bars while a drop target is shown. */
    public final void toggleBarSelection(MessageAttachmentBar selectedBar) {
        // Selection changes only while a drop target is shown; otherwise the call does nothing.
        if (!hasDropTargets()) {
            return;
        }

        // The download-all bar, bars with dragging off, and the picture button are never in this
        // list.
        ArrayList<MessageAttachmentBar> selectableBars = getSelectableBars();

        // True only when no selectable bar is selected. An empty list also gives true. For
        // example, with one bar selected and one not, tapping download-all clears the selected
        // one.
        boolean willSelectAll = true;
        for (int i = 0; i < selectableBars.size(); i++) {
            willSelectAll &= !selectableBars.get(i).isSelected();
        }

        // Download-all sets every bar to the chosen state and animates only the bars that differ.
        // Any other bar toggles itself only when dragging is enabled for it.
        if (selectedBar == downloadAllBar) {
            for (int i = 0; i < selectableBars.size(); i++) {
                MessageAttachmentBar bar = selectableBars.get(i);
                if (bar.isSelected() != willSelectAll) {
                    bar.animateSelection(willSelectAll, true);
                }
            }

        } else if (selectedBar.dragEnabled) {
            selectedBar.animateSelection(!selectedBar.isSelected(), true);
        }

        // willSelectAll is true whenever nothing was selected before, whichever bar was tapped.
        // The list is fetched again and cut to the bars that now report selected, and the toast
        // shows only if at least one remains.
        if (willSelectAll) {
            selectableBars = getSelectableBars();

            Iterator<MessageAttachmentBar> it = selectableBars.iterator();
            while (it.hasNext()) {
                MessageAttachmentBar bar = it.next();
                if (!bar.isSelected()) {
                    it.remove();
                }
            }

            if (selectableBars.size() > 0) {
                String storedString = getResources().getString(R.string.attachments_stored);
                Toast stored = Toast.makeText(getContext(), storedString, Toast.LENGTH_SHORT);
                stored.show();
            }
        }
    }

    /**
     * Bars are returned in container order. Only MessageAttachmentBar children with dragging
     * enabled are kept, and the download-all bar is left out.
     */
    ArrayList<MessageAttachmentBar> getSelectableBars() {
        final ArrayList<MessageAttachmentBar> selectableBars =
                new ArrayList<MessageAttachmentBar>(attachmentContainer.getChildCount());
        for (int i = 0; i < attachmentContainer.getChildCount(); i++) {
            final View child = attachmentContainer.getChildAt(i);
            if (child instanceof MessageAttachmentBar) {
                final MessageAttachmentBar bar = (MessageAttachmentBar) child;
                if (bar != downloadAllBar && bar.dragEnabled) {
                    selectableBars.add(bar);
                }
            }
        }
        return selectableBars;
    }
}
