/*
 * Conversation-view row that shows either one attachment, bound through setAttachment, or a
 * summary of all attachments of a message, bound through bindAttachments, which sets attachment to
 * null. Clicks on the row, its buttons and menu items all go through handleClick, which dispatches
 * on view id to the AttachmentActionHandler. ThumbnailLoadTask delivers images back through
 * setThumbnail. Selection is animated by an InnerValueAnimator whose fraction dispatchDraw reads
 * to paint a lifted copy of the thumbnail built by drawDragImage. The drag drawable and the
 * long-press listener reuse the same drawing.
 */
package com.android.mail.browse;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ex.photo.util.ImageUtils;
import com.android.mail.R;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.providers.Attachment;
import com.android.mail.ui.AttachmentBitmapHolder;
import com.android.mail.ui.StatusIconView;
import com.android.mail.ui.ThumbnailLoadTask;
import com.android.mail.utils.AttachmentUtils;
import com.android.mail.utils.ClickUtil;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.MimeType;
import com.android.mail.utils.RectUtils;
import com.android.mail.utils.Utils;
import com.android.mail.utils.view.CanvasUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Displays and manages a single attachment
 * in conversation view. Also provides image loader and intent launcher/handler
 * for attachments.
 *
 */
public class MessageAttachmentBar extends FrameLayout implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener, AttachmentViewInterface, AttachmentBitmapHolder {

    /**
     * Extensions are stored in upper case, so a lookup matches only if the caller upper-cases
     * first; both sets are filled once in the static block.
     */
    private static final Set<String> documentExtensions = new HashSet<String>();
    private static final Set<String> archiveExtensions;
    static {
        documentExtensions.add("DOC");
        documentExtensions.add("DOCX");
        documentExtensions.add("PDF");
        documentExtensions.add("TXT");
        documentExtensions.add("LOG");
        documentExtensions.add("DOT");
        documentExtensions.add("DOTX");
        documentExtensions.add("XLS");
        documentExtensions.add("XLSX");
        documentExtensions.add("CSV");
        documentExtensions.add("XLT");
        documentExtensions.add("XLTX");
        documentExtensions.add("PPT");
        documentExtensions.add("PPTX");
        documentExtensions.add("PPS");
        documentExtensions.add("PPSX");
        documentExtensions.add("POT");
        documentExtensions.add("POTX");
        archiveExtensions = new HashSet<String>();
        archiveExtensions.add("ZIP");
        archiveExtensions.add("RAR");
    }
    /**
     * Display name for the attachment.
     */
    private TextView titleView;

    /**
     * Text to display in smaller grey lettering underneath
     * the display name of the attachment.
     */
    private TextView infoView;

    /**
     * Status Icon View inside the attachment bar.
     */
    private StatusIconView statusIconView;

    /**
     * The primary button text.
     */
    private TextView primaryButton;

    /**
     * The text for the secondary button.
     */
    private TextView secondaryButton;

    /**
     * The view that contains a downloaded and available image for the content of the attachment.
     */
    ImageView thumbnailView;

    /**
     * Header showing the number of attachments.
     */
    private TextView countView;
    private static final String TAG = LogTag.getTag();

    /**
     * Null while the bar is bound to all attachments; handleClick uses this to choose between a
     * single download and downloading everything.
     */
    Attachment attachment;
    /**
     * Must be set before setAttachment can auto-download, since that path reads its attachmentUris
     * set; long press and tap selection also go through it.
     */
    MessageFooterView messageFooterView;

    private String sizeText;
    private String detailText;

    /**
     * {@link Uri} of the account.
     */
    private Uri accountUri;

    /**
     * Uri of the account that contains the message for which this
     * attachment is being viewed. Used to pass to EML Viewer for reply purposes.
     */
    private Uri messageAccountUri;

    /**
     * Uri for the AccountManager provider used to check on the account state
     * for EML reply purposes.
     */
    private Uri accountManagerUri;

    /**
     * {@link AttachmentActionHandler} instance that actually does the work for
     * attachment actions.
     */
    private final AttachmentActionHandler actionHandler;

    /**
     * A list of images to be viewable from full screen view.
     */
    private ArrayList<Uri> imageUris;

    /**
     * Thumbnail retrieval task.
     */
    private ThumbnailLoadTask thumbnailTask;

    /**
     * Can we drag this attachment?
     */
    boolean dragEnabled = false;

    /**
     * Its bounds start at the intrinsic size and are re-centred on the thumbnail every time
     * drawDragImage paints the overlay.
     */
    private Drawable selectedOverlay;
    /**
     * Painted over the thumbnail at half the overlay alpha, e.g. 255 becomes 127.
     */
    private int highlightColor = Color.WHITE;
    /**
     * Its intrinsic bounds fix the size of dragRect and of dragBitmap.
     */
    private Drawable dragBackground;

    /** Alpha value for the full drag bitmap */
    int dragAlpha = 0;

    // Offsets for the drag location, to give the illusion that the attachment "lifts up" off
    // the message body.
    Point dragOffset;

    /**
     * Non-null while a selection animation runs or the bar stays selected; dispatchDraw paints the
     * drag image whenever it is set.
     */
    private MessageAttachmentBar$InnerValueAnimator animator;

    /**
     * Starts true; a download-all click clears it, and bindAttachments sets it again when the last
     * requested URI is in state 2. The progress and button refresh in bindAttachments runs only
     * while it is true.
     */
    private boolean autoDownloadPending = true;

    /** Flag indicating that the compact thumbnail is a default image or downloaded.  The default
     * is to show the default. */
    private boolean thumbnailIsDefault = true;

    /**
     * Static and weakly held, so all bars share one rounded-corner mask while it survives garbage
     * collection and while sizes match.
     */
    private static WeakReference<Bitmap> cachedShadowRef = null;

    /**
     * Reusable representation of the updated drag item size, used when estimating the dragged
     * image proxy's size.
     */
    private RectF dragRectF = new RectF();

    /** Reusable bounding rect of the attachment's thumbnail */
    Rect thumbnailRect = new Rect();

    /** Reusable bounding rect of the attachment's drag version */
    Rect dragRect = new Rect();

    /**
     * Allocated once at the drag rect's size; its contents are rebuilt only when the thumbnail
     * drawable changes.
     */
    private Bitmap dragBitmap = null;
    private static WeakReference<Bitmap> cachedThumbnailRef = null;
    private Paint dragPaint = new Paint();
    /**
     * Compared by identity with the thumbnail view's current drawable to decide whether dragBitmap
     * must be repainted.
     */
    private Drawable lastThumbnail = null;

    /**
     * Construct MessageAttachment bar
     */
    public MessageAttachmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The handler is created first and keeps a reference to this bar, so it can call back into
        // methods such as viewAttachment.
        actionHandler = new AttachmentActionHandler(context, this);

        dragOffset = new Point();
        final Resources r = context.getResources();
        dragOffset.x = r.getDimensionPixelSize(R.dimen.drag_attachment_touch_x);
        dragOffset.y = r.getDimensionPixelSize(R.dimen.drag_attachment_touch_y);

        // Bounds are fixed at the intrinsic size here, so later draws only need to move the
        // drawable, not size it.
        selectedOverlay = r.getDrawable(R.drawable.grid_item_selection_locked_overlay);
        selectedOverlay.setBounds(0, 0, selectedOverlay.getIntrinsicWidth(),
                selectedOverlay.getIntrinsicHeight());

        dragBackground = r.getDrawable(R.drawable.drag_attachment_background);
        dragBackground.setBounds(
                0, 0, dragBackground.getIntrinsicWidth(), dragBackground.getIntrinsicHeight());
    }

    /**
     * Method to be used when constructing view programmatically.
     * @param context The current context
     */
    public MessageAttachmentBar(Context context) {
        this(context, null);
    }

    /**
     * Attach a FragmentManager to the appropriate delegate, so that it can use the manager to
     * associate to dialogs or other fragment classes.
     */
    public final void attachFragmentManager(FragmentManager fragmentManager, boolean doLoad) {
        // The handler needs the manager before it can show any dialog.
        actionHandler.fragmentManager = fragmentManager;

        // If we're loading eagerly, we don't need to set the loading icon up front
        if (!doLoad) {
            setThumbnail(R.drawable.ic_attachment_loading);
        }
    }

    /**
     * Inflate a new instance of MessageAttachmentBar from XML.
     * @param inflater An inflater to create the view from XML
     * @param root The parent used for the layout parameters of the inflated view
     * @return The newly created instance of MessageAttachmentBar
     */
    public static MessageAttachmentBar inflate(LayoutInflater inflater, ViewGroup root) {
        return (MessageAttachmentBar) inflater.inflate(R.layout.conversation_message_attachment_bar,
                root, false);
    }

    /**
     * Passing false leaves long-clickability as it was; it only stops the long press and tap from
     * selecting or dragging this bar.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (enabled) {
            setLongClickable(true);
        }
    }

    public void setMessageFooterView(MessageFooterView footerView) {
        messageFooterView = footerView;
    }

    /**
     * Bind the view to all attachments of a message and show their combined state.
     */
    public final void bindAttachments(final Uri conversationUri,
            final List<Attachment> attachments) {
        // Null here marks summary mode for later clicks.
        attachment = null;

        // initialize downloading state in actionHandler
        actionHandler.attachments = attachments;
        actionHandler.conversationUri = conversationUri;
        AttachmentActionHandler.initDownloadState(conversationUri, attachments);

        // attachments must be non-null, because size() is called on it here.
        int attachCount = attachments.size();
        int unsavedAttachments = 0;

        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment.state == 3) {
                    unsavedAttachments++;
                }
            }
        }
        // The header counts attachments neither in state 3 nor flagged 0x400, e.g. 5 attachments
        // with one in state 3 and another flagged gives 3.
        unsavedAttachments = attachCount - unsavedAttachments
                - MessageAttachmentBar.countFlagged(attachments);
        updateHeader(false, unsavedAttachments);

        // Resume the progress display once the most recently requested attachment is
        // downloading.
        if (!autoDownloadPending && attachments != null) {
            final ArrayList<String> values = actionHandler.getDownloadingUris();
            if (values != null && !values.isEmpty()) {
                String lastValue = values.get(values.size() - 1);
                for (Attachment attach : attachments) {
                    if (lastValue.equals(attach.uri.toString())) {
                        if (attach.state == 2) {
                            autoDownloadPending = true;
                        }
                    }
                }
            }
        }

        // Progress and buttons are refreshed only while a download-all is pending or has been
        // resumed.
        if (autoDownloadPending) {
            boolean downloading = false;
            if (attachments != null) {
                for (Attachment attach : attachments) {
                    if (attach.isDownloading()) {
                        downloading = true;
                        break;
                    }
                }
            }

            boolean allAttachmentsCanceled = true;

            if (attachments != null) {
                for (Attachment attach : attachments) {
                    if (attach.state != 6) {
                        allAttachmentsCanceled = false;
                        break;
                    }
                }
            }
            if (secondaryButton.getVisibility() != View.INVISIBLE) {
                secondaryButton.setVisibility(View.INVISIBLE);
            }

            // Case order matters: all attachments in state 6 hide the controls, otherwise any
            // download in progress shows progress, and only then is the download button shown.
            if (allAttachmentsCanceled) {
                statusIconView.setVisibility(View.INVISIBLE);
                primaryButton.setVisibility(View.INVISIBLE);
            } else if (downloading) {
                if (statusIconView.getVisibility() != View.VISIBLE) {
                    statusIconView.setVisibility(View.VISIBLE);
                }

                // get downloaded and total size of attachments
                ArrayList<String> urisBeingDownloaded = actionHandler.getDownloadingUris();
                // Sums sizes of the attachments whose URIs are in the downloading list, the
                // denominator of the progress estimate.
                long totalSize = 0;

                if (attachments != null) {
                    for (Attachment attachment : attachments) {
                        if (attachment.uri != null && urisBeingDownloaded
                                .contains(attachment.uri.toString())) {
                            totalSize += attachment.size;
                        }
                    }
                }

                ArrayList<String> values = actionHandler.getDownloadingUris();
                // Only attachments in state 2 or 3 contribute downloaded bytes, e.g. 1000 of 4000
                // plus 2000 of 6000 gives 3000 of 10000, which is 30 percent.
                int downloadedSoFar = 0;

                if (attachments != null) {
                    for (Attachment attachment : attachments) {
                        if ((attachment.state == 2 ||
                                attachment.state == 3) &&
                                values.contains(attachment.uri.toString())) {
                            downloadedSoFar += attachment.downloadedSize;
                        }
                    }
                }

                // update view with estimated progress
                int percent = progressPercent(totalSize, downloadedSoFar);
                int downloadIndId = R.drawable.ic_attachment_download_ind_holo_light;
                statusIconView.setStatusImageAndProgress(downloadIndId, percent);
                primaryButton.setVisibility(View.INVISIBLE);
            } else {
                if (statusIconView.getVisibility() != View.INVISIBLE) {
                    statusIconView.setVisibility(View.INVISIBLE);
                }
                TextView primaryButton = this.primaryButton;
                Resources resources = getContext().getResources();
                primaryButton.setText(resources.getString(R.string.attachment_not_saved));
                primaryButton.setBackground(
                        resources.getDrawable(R.drawable.new_download_background));
                primaryButton.setTextColor(
                        resources.getColor(R.color.new_button_text_color));

                // True only when every attachment is in state 3 or flagged 0x400; then the header
                // changes and the button is removed instead of shown.
                boolean allotherAttachmentsDeleted = true;

                if (attachments != null) {
                    for (Attachment attachment : attachments) {
                        if (!(attachment.state == 3 ||
                                (attachment.flags & 0x400) != 0)) {
                            allotherAttachmentsDeleted = false;
                            break;
                        }
                    }
                }

                if (allotherAttachmentsDeleted) {
                    if (attachments != null) {
                        countView.setText(getContext().getString(R.string.attachment_timed_out,
                                attachments.size() - MessageAttachmentBar.countFlagged(attachments)));
                        primaryButton.setVisibility(View.GONE);
                    }

                    // Nothing is left to download, so forget the pending downloads
                    actionHandler.getDownloadingUris().clear();

                    // Returning here skips making the primary button visible again below.
                    return;
                }
                primaryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Bind the view to a single attachment and show its state.
     */
    public final void setAttachment(final Uri conversationUri, final Attachment attachment,
            final Uri accountUri, final Uri messageAccountUri, final boolean allowAutoDownload,
            Uri accountManagerUri, final List<Attachment> attachments) {
        // Clearing the list and passing null switches the handler from summary mode to
        // single-attachment mode.
        actionHandler.attachments = null;
        actionHandler.conversationUri = conversationUri;
        AttachmentActionHandler.initDownloadState(conversationUri, null);

        updateHeader(true, 0);

        this.accountUri = accountUri;

        this.messageAccountUri = messageAccountUri;

        this.accountManagerUri = accountManagerUri;

        // Kept so unchanged name and size are not reformatted, and so the thumbnail task can
        // compare old and new attachments.
        final Attachment previousAttachment = this.attachment;

        this.attachment = attachment;
        actionHandler.attachment = this.attachment;

        // The image list is built only when ImageUtils.isImageMimeType accepts the type.
        // It holds only locally present attachments with a content URI, with duplicate URIs
        // skipped.
        if (attachments == null || attachments.isEmpty() ||
                !ImageUtils.isImageMimeType(attachment.getContentType())) {
            imageUris = null;
        } else {
            imageUris = new ArrayList<Uri>();
            for (final Attachment att : attachments) {
                if (att.contentUri != null && att.isPresentLocally()
                        && !imageUris.contains(att.contentUri) &&
                        ImageUtils.isImageMimeType(att.getContentType())) {
                    imageUris.add(att.contentUri);
                }
            }
        }
        LogUtils.debug(TAG,
                "got attachment list row: name=%s state/dest=%d/%d downloaded/size=%d/%d " +
                        "contentUri=%s MIME=%s flags=%d",
                attachment.name, attachment.state, attachment.destination,
                attachment.downloadedSize, attachment.size, attachment.contentUri,
                attachment.getContentType(), attachment.flags);

        // A flagged attachment shows the removed label, and the whole bar is hidden when its
        // content is still stored locally.
        if ((attachment.flags & 0x400) != 0) {
            // The attachment was removed
            titleView.setText(R.string.attachment_removed);
            if (attachment.isPresentLocally()) {
                setVisibility(View.GONE);
            }
        } else if (previousAttachment == null || (!TextUtils.equals(attachment.name,
                 previousAttachment.name))) {
            titleView.setText(attachment.name);
        }

        // Size and type text are rebuilt only on the first bind or when the size changes.
        if (previousAttachment == null || attachment.size != previousAttachment.size) {
            sizeText = AttachmentUtils.formatSize(getContext(), attachment.size);
            detailText = AttachmentUtils.getDisplayType(getContext(), attachment);
        }

        if (this.attachment.isDownloading()) {
            if (statusIconView.getVisibility() != View.VISIBLE) {
                statusIconView.setVisibility(VISIBLE);
            }
            int downloadIndId = R.drawable.ic_attachment_download_ind_holo_light;
            // For example, 500 of 2000 bytes gives 25; with 0 bytes saved the indicator gets -1
            // for indeterminate progress.
            int percent = MessageAttachmentBar.progressPercent(this.attachment.size,
                    this.attachment.downloadedSize);
            statusIconView.setStatusImageAndProgress(downloadIndId, percent);

        } else {
            statusIconView.setVisibility(View.INVISIBLE);
        }

        // info text
        StringBuilder info = new StringBuilder();
        Resources r = getResources();
        // State 1 shows a failure message instead of size and type; failure reason 1 picks the
        // sync-error wording.
        if (this.attachment.state == 1) {
            if (this.attachment.downloadFailureReason == 1) {
                info.append(r.getString(R.string.download_failed_sync_error_try_again));
            } else {
                info.append(r.getString(R.string.download_failed));
            }
        } else {
            if (this.attachment.isPresentLocally()) {
                info.append(r.getString(R.string.downloading_attachment, sizeText));
            } else {
                info.append(sizeText);
            }

            // If we have file type info, extract and concatenate.
            if (detailText != null) {
                info.append(' ').append(detailText);
            }
        }
        infoView.setText(info.toString());

        if (this.attachment == null || this.attachment.isDownloading()) {
            primaryButton.setVisibility(View.INVISIBLE);
            secondaryButton.setVisibility(View.INVISIBLE);
        } else {
            boolean showPrimary;
            boolean showSecondary;
            // Button choice: state 1 or content not local shows the download button, state 6 shows
            // neither, and local content shows the preview button only if it is found to exist.
            if (this.attachment.state == 1) {
                showPrimary = true;
                showSecondary = false;

            } else if (this.attachment.state == 6) {
                showPrimary = false;
                showSecondary = false;
            } else if (!this.attachment.isPresentLocally()) {
                showPrimary = true;
                showSecondary = false;

            } else {
                // check if attachment content exists
                boolean contentExists = false;
                if (this.attachment != null && this.attachment.contentUri != null) {
                    Uri contentUri = this.attachment.contentUri;
                    // A file URI counts as present only if the file exists; a content URI counts
                    // only if its host equals the configured provider authority, compared ignoring
                    // case. Any other scheme counts as missing.
                    if ("file".equals(contentUri.getScheme())) {
                        String path = contentUri.getPath();
                        contentExists = (new File(path)).exists();
                    } else {
                        if ("content".equals(contentUri.getScheme())) {
                            String authority = getResources().getString(
                                    R.string.gmail_attachment_provider);
                            if (authority.equalsIgnoreCase(contentUri.getHost())) {
                                contentExists = true;
                            }
                        }
                    }
                }
                if (contentExists) {
                    showPrimary = false;
                    showSecondary = true;
                } else {
                    // Missing local content is reported to the handler and the download button is
                    // offered again.
                    actionHandler.handleMissingContent();
                    showPrimary = true;
                    showSecondary = false;
                }
            }

            if (showPrimary) {
                primaryButton.setVisibility(View.VISIBLE);
            } else {
                primaryButton.setVisibility(View.INVISIBLE);
            }

            if (showSecondary) {
                secondaryButton.setVisibility(View.VISIBLE);
            } else {
                secondaryButton.setVisibility(View.INVISIBLE);
            }
        }

        // Load thumbnail if the attachment can be previewed.
        if (ImageUtils.isImageMimeType(attachment.getContentType())) {
            thumbnailTask = ThumbnailLoadTask.loadThumbnail(thumbnailTask, this, attachment,
                    previousAttachment);
            // Attempt automatic download of image attachments.
            if (this.attachment.isDownloadable() && !this.attachment.isDownloading()
                    && allowAutoDownload && MailPrefs.get(getContext()).getBackgroundAttachments() &&
                    this.attachment.canAutoDownload()
                    && this.attachment.state != 7) {

                // The footer's set of download keys makes sure each image is auto-started at most
                // once per footer.
                if (!messageFooterView.attachmentUris.contains(attachment.downloadKey)) {
                    actionHandler.startDownloadingAttachment(1);
                    messageFooterView.attachmentUris.add(attachment.downloadKey);
                }
            }
        }

        // With exactly one attachment and a visible download button, the button gets the download
        // style and the shared button width.
        if (attachments != null && attachments.size() == 1
                && primaryButton.getVisibility() == VISIBLE) {
            Resources resources = getContext().getResources();
            primaryButton.setBackground(
                    resources.getDrawable(R.drawable.new_download_background));
            primaryButton.setTextColor(
                    resources.getColor(R.color.new_button_text_color));
            primaryButton.setWidth(getButtonWidth());
        }
    }

    /**
     * In summary mode the name and info lines are hidden and the count header shows
     * droppedAttachments in its format string.
     */
    private void updateHeader(boolean isSingleAttachment, int droppedAttachments) {
        titleView.setVisibility(isSingleAttachment ? View.VISIBLE : View.GONE);
        infoView.setVisibility(isSingleAttachment ? View.VISIBLE : View.GONE);
        countView.setVisibility(isSingleAttachment ? View.GONE : View.VISIBLE);
        if (!isSingleAttachment) {
            countView.setText(getContext().getString(R.string.attachment_header, droppedAttachments));
        }
    }

    /**
     * An unmeasured view is measured unconstrained, and the dimension resource is the fallback if
     * the width is still 0.
     */
    private int measureView(View target) {
        // Measure the view if it hasn't been measured yet.
        if (target.getMeasuredWidth() <= 0) {
            target.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int targetWidth = target.getMeasuredWidth();
        if (targetWidth <= 0) {
            Resources res = getResources();
            targetWidth = res.getDimensionPixelSize(R.dimen.attachment_button_width);
        }
        return targetWidth;
    }

    @Override
    protected void onFinishInflate() {
        // The child views are looked up here, so no bind method may run before inflation
        // completes.
        super.onFinishInflate();

        // cache view lookups
        countView = (TextView) findViewById(R.id.attachment_count_header);
        titleView = (TextView) findViewById(R.id.attachment_name);
        infoView = (TextView) findViewById(R.id.attachment_info);
        statusIconView = (StatusIconView) findViewById(R.id.attachment_status);
        primaryButton = (TextView) findViewById(R.id.new_download);
        secondaryButton = (TextView) findViewById(R.id.preview);
        thumbnailView = (ImageView) findViewById(R.id.attachment_thumbnail);

        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        statusIconView.setOnClickListener(this);
        setOnClickListener(this);
        // The long-press listener gathers and starts the attachment drag.
        setOnLongClickListener(new MessageAttachmentBar$1(this));

        // The secondary button gets the width computed from both buttons; the primary button gets
        // it only in the single-attachment case of setAttachment.
        int buttonFrameWidth = getButtonWidth();
        secondaryButton.setWidth(buttonFrameWidth);
    }

    private int getButtonWidth() {
        int widthDownload = measureView(primaryButton);
        int widthOpen = measureView(secondaryButton);
        // The wider button sets the width, capped at the maximum, e.g. 120 and 150 px give 150, or
        // 140 if the maximum is 140.
        int buttonFrameWidth = Math.max(widthDownload, widthOpen);
        Resources r = getResources();
        // Maximum width of the frame that will contain the two buttons
        int maxButtonFrameWidth =
                r.getDimensionPixelSize(R.dimen.attachment_button_frame_max_width);
        if (buttonFrameWidth > maxButtonFrameWidth) {
            // Frame is larger than the maximum allowed, so force to use the maximum allowed value
            buttonFrameWidth = maxButtonFrameWidth;
        }
        return buttonFrameWidth;
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        handleClick(viewId);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        PopupMenu currentPopupMenu = null;
        if (currentPopupMenu != null) {
            currentPopupMenu.dismiss();
        }
        // Menu item ids go through the same dispatch as view ids.
        return handleClick(item.getItemId());
    }

    /**
     * Returns false when a click comes too soon after the last one or when a download is refused
     * for lack of network, and true otherwise.
     */
    private boolean handleClick(int viewId) {
        // Ignore clicks that follow each other too quickly.
        if (ClickUtil.isFastClick(ClickUtil.CLICK_INTERVAL)) {
            return false;
        }

        if (viewId == R.id.attachment_source_view) {
            openSourceUri();
        } else if (viewId == R.id.new_download
                || viewId == R.id.attachment_install_button) {
            // Downloads are refused with a toast while offline, before any state changes.
            if (!Utils.isNetworkConnected(getContext())) {
                int message = R.string.not_online;
                Toast.makeText(getContext(), getContext().getResources().getString(message),
                        Toast.LENGTH_LONG).show();
                return false;
            }
            // A bound, downloadable single attachment downloads on its own; anything else takes
            // the download-all path.
            if (attachment != null && attachment.isDownloadable()) {
                actionHandler.startDownloadingAttachment(1);
            } else {
                // Download all attachments of the message.
                autoDownloadPending = false;
                if (actionHandler.attachments != null) {
                    ((ArrayList) AttachmentActionHandler.downloadingUris
                            .get(actionHandler.conversationUri)).clear();
                    List<Attachment> list = actionHandler.attachments;
                    boolean noneDownloadable = true;
                    if (list != null) {
                        for (Attachment item : list) {
                            if (item.isDownloadable()) {
                                noneDownloadable = false;
                                break;
                            }
                        }
                    }
                    boolean blocked = AttachmentActionHandler.isDownloadBlocked(
                            actionHandler.attachments);
                    // Unless downloads are blocked, each downloadable item is requested; if none
                    // is downloadable, every item is requested. Skipped items that are not local
                    // are reported as missing.
                    for (Attachment item : list) {
                        if (!blocked && (item.isDownloadable() || noneDownloadable)) {
                            actionHandler.downloadAttachment(item, 1, 1, 0, false);
                            continue;
                        }
                        if (!item.isPresentLocally()) {
                            actionHandler.handleMissingContent();
                        }
                    }
                }
            }
        } else if (viewId == R.id.attachment_redownload) {
            // Re-download sends state 4 with the unchanged destination to the attachment's URI
            // through the command handler.
            if (attachment.supportsDownloadAgain()) {
                actionHandler.showDownloadingDialog();
                ContentValues values = new ContentValues(2);
                values.put("state", 4);
                values.put("destination", attachment.destination);
                actionHandler.commandHandler.sendCommand(attachment.uri, values);
            }
        } else if (viewId == R.id.attachment_cancel_button
                || viewId == R.id.attachment_status) {
            actionHandler.cancelAttachment();
        } else if (viewId == R.id.preview) {
            Utils.normalizeMimeType(attachment.getContentType());
            // For a flagged attachment, preview triggers a download with argument 0, behind the
            // downloading dialog.
            if ((attachment.flags & 0x400) != 0) {
                actionHandler.showDownloadingDialog();
                actionHandler.startDownloadingAttachment(0);

            } else if (MimeType.isPreviewBlocked(attachment.getContentType())) {
                int title = R.string.cant_preview_title;
                new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setMessage(R.string.document_preview_is_not_installed)
                        .show();
            } else if (MimeType.isViewableInternally(attachment.getContentType())) {
                actionHandler.showAttachment(1);
            } else if (MimeType.isViewable(getContext(), attachment.contentUri,
                    attachment.getContentType())) {
                // An application can handle this attachment.
                actionHandler.showAttachment(0);
            } else if (attachment.hasSourceUri()) {
                // open content directly if available
                openSourceUri();

            } else {
                Context context = getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String message = context.getString(R.string.no_application_message);
                builder.setTitle(R.string.no_application_title);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
            }
        } else if (viewId == R.id.attachment_bar) {
            // A tap on the bar itself toggles selection only when dragging is enabled.
            if (dragEnabled) {
                messageFooterView.toggleBarSelection(this);
            }
        }
        return true;
    }

    /**
     * Open the attachment in a viewer. EML attachments are opened in the EML viewer,
     * other attachments with any application that can view them.
     */
    @Override
    public final void viewAttachment() {
        // Without a content URI nothing can be viewed, so the call only logs.
        if (attachment.contentUri == null) {
            LogUtils.error(TAG, "viewAttachment with null content uri");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Image attachments pass the gallery list built in setAttachment, so a viewer can page
        // through sibling images.
        if (ImageUtils.isImageMimeType(attachment.getContentType()) && imageUris != null &&
                !imageUris.isEmpty()) {
            intent.putParcelableArrayListExtra("ImageItemList", imageUris);
        }
        final String contentType = attachment.getContentType();
        Utils.setIntentDataAndType(intent, attachment.contentUri, contentType);
        // EML content is sent explicitly to EmlViewerActivity with the account URIs it needs for
        // replies.
        if (MimeType.isEmlMimeType(contentType)) {
            intent.setClass(getContext(), EmlViewerActivity.class);
            intent.putExtra("extra-account-uri", accountUri);
            intent.putExtra("extra-message-account-uri", messageAccountUri);
            intent.putExtra("extra-account-manager-uri", accountManagerUri);
        }
        try {
            getContext().startActivity(intent);
            // This cast requires the context to be an Activity when an EML attachment is opened.
            if (MimeType.isEmlMimeType(contentType)) {
                ((Activity) getContext()).overridePendingTransition(
                        R.anim.attachment_full_screen_enter,
                        R.anim.attachment_full_screen_exit);
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.warn(TAG, e, "Couldn't find Activity for intent");
        }
    }

    private void openSourceUri() {
        // Open the source view to display the attachment.
        if (!attachment.hasSourceUri()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, attachment.sourceUri);
        getContext().startActivity(intent);
    }

    /**
     * Counts attachments carrying flag 0x400; an empty list gives 0.
     */
    private static int countFlagged(final List<Attachment> attachments) {
        int flagged = 0;
        for (final Attachment attachment : attachments) {
            if ((attachment.flags & 0x400) != 0) {
                flagged++;
            }
        }
        return flagged;
    }

    /**
     * Compute progress percent as a whole number.
     * @param totalBytes estimated total size in bytes
     * @param savedBytes bytes transfered so far
     * @return Progress percent as whole number or -1 for indeterminate.
     */
    private static int progressPercent(final long totalBytes, final int savedBytes) {
        // Zero saved bytes means indeterminate (-1); otherwise it rounds toward zero, e.g. 999 of
        // 2000 bytes gives 49.
        return (savedBytes == 0) ? -1
                : (int) (100.0 * savedBytes / totalBytes);
    }

    /**
     * Reload the thumbnail of an image attachment on layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layout pass asks for the thumbnail again, passing no previous attachment, because
        // the view's size may have changed.
        super.onLayout(changed, left, top, right, bottom);
        if (attachment != null && ImageUtils.isImageMimeType(attachment.getContentType())) {
            thumbnailTask = ThumbnailLoadTask.loadThumbnail(thumbnailTask, this, attachment, null);
        }
    }

    /**
     * The intrinsic size of the default thumbnail drawable is the target thumbnail size for
     * loading and layout.
     */
    @Override
    public final int getThumbnailWidth() {
        Drawable defaultThumbnail = getDefaultThumbnail();
        return defaultThumbnail.getBounds().width();
    }

    @Override
    public final int getThumbnailHeight() {
        Drawable defaultThumbnail = getDefaultThumbnail();
        return defaultThumbnail.getBounds().height();
    }

    @Override
    public void setThumbnail(Bitmap bitmap) {
        // A null bitmap is ignored and the current image stays.
        if (bitmap != null) {
            final int largeSize = getResources().getInteger(R.integer.large_thumbnail_threshold);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            // Pixel sizes are scaled by density relative to 160 dpi, e.g. 100 px at 320 dpi gives
            // 200.
            final int scaledWidth = width * getResources().getDisplayMetrics().densityDpi / 160;
            final int scaledHeight = height * getResources().getDisplayMetrics().densityDpi / 160;
            // The ratio is always 1 or less, e.g. 100 by 400 gives 0.25.
            final float aspectRatio = Math.min((float) width / height, (float) height / width);
            final int bitmapHeight = getThumbnailHeight();
            final int bitmapWidth = getThumbnailWidth();
            // The image counts as large if either side reaches the threshold or its scaled size
            // reaches the target size.
            final boolean large = width >= largeSize || scaledWidth >= bitmapWidth ||
                    height >= largeSize || scaledHeight >= bitmapHeight;
            // Special case for images with extreme aspect ratios
            final boolean skinny = aspectRatio < 0.5f &&
                    (scaledWidth < bitmapHeight * 0.5f ||
                    scaledHeight < bitmapWidth * 0.5f);
            LogUtils.debug(TAG, "scaledWidth: %d, scaledHeight: %d, large: %b, skinny: %b",
                    scaledWidth, scaledHeight, large, skinny);
            // Center the thumbnail image
            final int paddingHSpace = thumbnailView.getWidth() - bitmapWidth;
            final int paddingVSpace = thumbnailView.getHeight() - bitmapHeight;
            final int paddingHStart = paddingHSpace / 2;
            final int paddingVStart = paddingVSpace / 2;
            thumbnailView.setPadding(
                    paddingHStart,
                    paddingVStart,
                    paddingHSpace - paddingHStart,
                    paddingVSpace - paddingVStart);
            if (large && !skinny) {
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // This case will occur for aspect ratios that are extremely tall or wide
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
            }
            thumbnailView.setImageBitmap(bitmap);
            // From here hasThumbnail reports true, and dispatchDraw paints the default-thumbnail
            // drawable over it.
            thumbnailIsDefault = false;
        }
    }

    @Override
    public void setThumbnailToDefault() {
        // Resetting padding undoes the centring applied for real bitmaps; the flag makes
        // hasThumbnail false again.
        thumbnailView.setPadding(0, 0, 0, 0);
        thumbnailView.setImageResource(R.drawable.ic_attachment_picture_holo_light);
        thumbnailIsDefault = true;
    }

    public void setThumbnail(int resId) {
        thumbnailView.setPadding(0, 0, 0, 0);
        thumbnailView.setImageResource(resId);
        thumbnailIsDefault = true;
    }

    @Override
    public final ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    @Override
    public final boolean hasThumbnail() {
        return !thumbnailIsDefault;
    }

    @Override
    public final void resetThumbnail() {
        setThumbnailToDefault();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the drag image or the thumbnail drawable lands on top of
        // them.
        super.dispatchDraw(canvas);

        if (animator != null) {
            // The fraction runs 0 to 1, e.g. 0.5 with dragOffset (20, 10) shifts the image by (10,
            // 5) and draws it at paint alpha 127.
            float f = getAnimationFraction();
            Rect rect = thumbnailRect;
            RectUtils.setToViewBounds(thumbnailView, rect);
            offsetDescendantRectToMyCoords(thumbnailView, rect);

            rect = thumbnailRect;
            RectUtils.setToViewBounds(thumbnailView, rect);
            offsetDescendantRectToMyCoords(thumbnailView, rect);
            rect.offset((int)(f * dragOffset.x), (int)(f * dragOffset.y));
            canvas.save();
            canvas.translate(rect.left, rect.top);
            drawDragImage(canvas, (int) (f * 255), dragAlpha);
            canvas.restore();

        } else if (!thumbnailIsDefault && thumbnailView.getDrawable() != null) {
            Drawable thumbnailDrawable = getDefaultThumbnail();

            canvas.save();
            Rect rect = thumbnailRect;
            RectUtils.setToViewBounds(thumbnailView, rect);
            offsetDescendantRectToMyCoords(thumbnailView, rect);
            canvas.translate(rect.left + thumbnailView.getPaddingLeft(),
                    rect.top + thumbnailView.getPaddingTop());

            thumbnailDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private Drawable defaultThumbnail;
    /**
     * Created lazily and kept with bounds set to its intrinsic size; the thumbnail size getters
     * depend on those bounds.
     */
    private Drawable getDefaultThumbnail() {
        if (defaultThumbnail == null) {
            defaultThumbnail =
                    getResources().getDrawable(R.drawable.ic_default_attachment_thumbnail_holo_light);
            defaultThumbnail.setBounds(0, 0,
                    defaultThumbnail.getIntrinsicWidth(), defaultThumbnail.getIntrinsicHeight());
        }
        return defaultThumbnail;
    }

    /**
     * Animate the current view to or from the selected state.
     */
    public final Animator animateSelection(boolean selected, boolean showFullBitmap) {
        // Selection animations run for 100 ms.
        return startAnimation(selected, showFullBitmap, 100);
    }

    private Animator startAnimation(boolean selected, boolean showFullBitmap, long duration) {
        // Get current animator position, or set values depending on the drag state
        float initialValue;
        // Starting from the running animator's value lets a reversal continue smoothly, e.g.
        // deselecting at 0.6 animates from 0.6 to 0.
        if (animator != null) {
            initialValue = (Float) animator.getAnimatedValue();
        } else {
            initialValue = selected ? 0 : 1;
        }
        // The old animator is cancelled before this.animator is replaced, so its end listener sees
        // the cancelled flag and leaves the new state alone.
        cancelAnimator();
        setSelected(selected);

        // With showFullBitmap the overlay starts at full alpha; otherwise it starts at 0 and the
        // update listener raises it with the fraction.
        dragAlpha = showFullBitmap ? 255 : 0;

        final MessageAttachmentBar$InnerValueAnimator valueAnimator =
                new MessageAttachmentBar$InnerValueAnimator(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator());

        this.animator = valueAnimator;
        if (selected) {
            valueAnimator.setFloatValues(initialValue, 1);
        } else {
            valueAnimator.setFloatValues(initialValue, 0);
        }

        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new MessageAttachmentBar$2(this, showFullBitmap));
        // Only deselection clears the animator when it ends, so a selected bar keeps its animator
        // and stays lifted in dispatchDraw.
        if (!selected) {
            valueAnimator.addListener(new MessageAttachmentBar$3(this, valueAnimator));
        }
        valueAnimator.start();
        return valueAnimator;
    }

    public void setSelectedWithoutAnimation(boolean selected) {
        if (selected) {
            // A 0 ms animation to 1 with full overlay alpha shows the selected state straight
            // away.
            startAnimation(selected, true, 0);
        } else {
            // There won't be any animation, just turn off this function
            setSelected(false);
            cancelAnimator();
        }
    }

    /**
     * Cancels only a running animator that is not already cancelled, then clears it and
     * invalidates so dispatchDraw stops painting the drag image.
     */
    final void cancelAnimator() {
        if (animator != null) {
            if (animator.isRunning()) {
                if (!animator.cancelled) {
                    animator.cancel();
                }
            }
            animator = null;
            invalidate();
        }
    }

    final void drawDragImage(Canvas canvas, int paintAlpha, int overlayAlpha) {
        // The rects are recomputed on each call because the thumbnail may have moved since the
        // last draw.
        computeDragRects(thumbnailRect, dragRect);
        final Rect localDragRect = dragRect;
        final RectF localDragRectF = dragRectF;
        localDragRectF.set(localDragRect);

        // The cached bitmap is rebuilt only on first use or when the thumbnail drawable changes
        // identity; otherwise only the alphas change.
        if (dragBitmap == null || thumbnailView.getDrawable() != lastThumbnail) {
            lastThumbnail = thumbnailView.getDrawable();

            Bitmap dragBitmap = this.dragBitmap;
            if (dragBitmap == null) {
                dragBitmap =
                        Bitmap.createBitmap(localDragRect.width(), localDragRect.height(),
                                Bitmap.Config.ARGB_8888);
                this.dragBitmap = dragBitmap;
            }

            Canvas cacheCanvas = new Canvas(dragBitmap);
            // The two translations cancel out, so the background is painted at the bitmap's
            // origin, filling it.
            cacheCanvas.translate(-localDragRect.left, -localDragRect.top);
            cacheCanvas.save();
            cacheCanvas.translate(localDragRect.left,localDragRect.top);
            // Draw dragBackground
            dragBackground.setAlpha(255);
            dragBackground.draw(cacheCanvas);
            cacheCanvas.restore();

            // Draw the thumbnail with rounded corners
            Rect thumbnailRect = this.thumbnailRect;
            RectUtils.setToViewBounds(thumbnailView, thumbnailRect);
            Bitmap roundedBitmap;
            // A shared, weakly held scratch bitmap is reused when its size matches the thumbnail
            // and cleared with eraseColor; otherwise a new one replaces it.
            if (cachedThumbnailRef != null) {
                roundedBitmap = cachedThumbnailRef.get();
            } else {
                roundedBitmap = null;
            }
            if (roundedBitmap != null &&
                    thumbnailRect.width() == roundedBitmap.getWidth() &&
                    thumbnailRect.height() == roundedBitmap.getHeight()) {
                roundedBitmap.eraseColor(0);
            } else {
                roundedBitmap =
                        Bitmap.createBitmap(thumbnailRect.width(),
                                thumbnailRect.height(),
                                Bitmap.Config.ARGB_8888);
                cachedThumbnailRef = new WeakReference<Bitmap>(
                        roundedBitmap);
            }
            Canvas roundedBitmapCanvas = new Canvas(roundedBitmap);

            // The thumbnail is drawn at full image alpha, then its alpha is restored, so a faded
            // view still gives an opaque drag image.
            final int imageAlpha = thumbnailView.getImageAlpha();
            thumbnailView.setImageAlpha(255);
            thumbnailView.draw(roundedBitmapCanvas);
            thumbnailView.setImageAlpha(imageAlpha);

            // Rounded rectangle mask, cached through a weak reference.
            Bitmap shadowBitmap;
            if (cachedShadowRef != null) {
                shadowBitmap = cachedShadowRef.get();
            } else {
                shadowBitmap = null;
            }
            final int width = thumbnailRect.width();
            final int height = thumbnailRect.height();

            // The rounded-rect mask is redrawn only when missing or the wrong size; its corner
            // radius comes from shadow_corner_radius.
            if (shadowBitmap == null ||
                    shadowBitmap.getWidth() != width ||
                    shadowBitmap.getHeight() != height) {

                shadowBitmap =
                        Bitmap.createBitmap(
                                width, height, Bitmap.Config.ARGB_8888);
                cachedShadowRef = new WeakReference<Bitmap>(
                        shadowBitmap);
                Canvas shadowCanvas = new Canvas(shadowBitmap);
                Paint shadowPaint = new Paint();
                shadowPaint.setAntiAlias(true);
                shadowPaint.setColor(0xFF000000);

                int radius = getResources().getDimensionPixelSize(R.dimen.shadow_corner_radius);

                shadowCanvas.drawRoundRect(new RectF(0, 0, width, height), radius,
                        radius, shadowPaint);
            }

            Paint porterPaint = new Paint();
            // DST_IN keeps the thumbnail's pixels only where the mask is opaque, which rounds its
            // corners.
            porterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            roundedBitmapCanvas.drawBitmap(shadowBitmap, 0, 0, porterPaint);

            cacheCanvas.save();
            // After the restore the canvas is again shifted by the drag rect's corner, so this
            // places the thumbnail at its offset inside the background.
            cacheCanvas.translate(thumbnailRect.left, thumbnailRect.top);

            Paint atopPaint = new Paint();
            // SRC_ATOP draws the thumbnail only where the background already has pixels.
            atopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            cacheCanvas.drawBitmap(roundedBitmap, 0, 0, atopPaint);
            cacheCanvas.restore();
        }

        // paintAlpha fades the whole cached image; overlayAlpha below controls only the highlight
        // and ring.
        dragPaint.setAlpha(paintAlpha);
        canvas.drawBitmap(dragBitmap, localDragRect.left, localDragRect.top, dragPaint);

        // Only draw the selection overlay for a positive alpha.
        if (overlayAlpha > 0) {
            // Draw a translucent highlight over the thumbnail
            canvas.save();
            Rect thumbnailRect = this.thumbnailRect;
            canvas.clipRect(thumbnailRect);
            canvas.drawColor(CanvasUtils.withAlpha(highlightColor, overlayAlpha / 2));
            canvas.restore();

            // Draw the selection overlay ring.
            Drawable selectionOverlay = selectedOverlay;
            Rect overlayBounds = selectionOverlay.getBounds();
            // The overlay ring is re-centred on the thumbnail for every draw.
            RectUtils.centerIn(overlayBounds, thumbnailRect);
            localDragRectF.set(overlayBounds);

            selectedOverlay.setAlpha(overlayAlpha);
            selectedOverlay.draw(canvas);
        }
    }

    /**
     * Computes two rects - the original thumbnail rect @src and delta of the drag thumbnail
     * relative to src.
     */
    void computeDragRects(Rect src, Rect delta) {
        // src becomes the thumbnail view's bounds and delta the background-sized rect placed in
        // relation to them by RectUtils.centerIn.
        RectUtils.setToViewBounds(thumbnailView, src);
        delta.set(dragBackground.getBounds());
        RectUtils.centerIn(delta, src);
    }

    final float getAnimationFraction() {
        // 0 with no animator; otherwise the current value between 0 and 1, which also matches the
        // fraction dispatchDraw uses.
        return animator == null ? 0 : (Float) animator.getAnimatedValue();
    }
}
