/*
 * Inflates the compose-screen view for one attachment, showing its name, its formatted size, and a
 * thumbnail. After layout, an image attachment starts a thumbnail load once, passing this view to
 * ThumbnailLoadTask as the holder. The holder methods here report the thumbnail view's size and
 * take either a bitmap or a reset to the default icon. setThumbnail picks centered or
 * center-cropped scaling by comparing the bitmap's size with the view's, and the
 * usingDefaultThumbnail flag is what hasThumbnail reports.
 */
package com.android.mail.compose;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ex.photo.util.ImageUtils;
import com.android.mail.R;
import com.android.mail.providers.Attachment;
import com.android.mail.ui.AttachmentBitmapHolder;
import com.android.mail.ui.ThumbnailLoadTask;
import com.android.mail.utils.AttachmentUtils;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;

import org.json.JSONException;

class AttachmentComposeView extends LinearLayout implements AttachmentInterface,
        AttachmentBitmapHolder {

    private final Attachment attachment;
    private static final String logTag = LogTag.getTag();
    /**
     * Starts true because no bitmap has been set, so hasThumbnail returns false until setThumbnail
     * receives a non-null bitmap.
     */
    private boolean usingDefaultThumbnail = true;
    private ImageView thumbnailView;
    /**
     * Stays null until the first layout of an image attachment; once set, later layout passes
     * start no new load.
     */
    private ThumbnailLoadTask thumbnailTask;

    public AttachmentComposeView(Context context, Attachment attachment) {
        super(context);
        this.attachment = attachment;

        // The attachment is serialized only when this log level is enabled; a JSONException falls
        // back to toString.
        if (LogUtils.isLoggable(3)) {
            String jsonAttachment;
            try {
                jsonAttachment = attachment.toJSON().toString(2);
            } catch (JSONException jse) {
                jsonAttachment = attachment.toString();
            }
            LogUtils.debug(logTag, "attachment view: %s", jsonAttachment);
        }


        LayoutInflater.from(getContext()).inflate(R.layout.attachment_view_compose, this);
        thumbnailView = (ImageView) findViewById(R.id.thumbnail);

        final TextView filenameView = (TextView) findViewById(R.id.attachment_name);
        filenameView.setText(attachment.name);

        // A size of 0 is still shown; only a negative size hides the size field.
        if (attachment.size >= 0) {
            final TextView filesizeView = (TextView) findViewById(R.id.attachment_size);
            filesizeView.setText(AttachmentUtils.formatSize(context, attachment.size));
        } else {
            final TextView filesizeView = (TextView) findViewById(R.id.attachment_size);
            filesizeView.setVisibility(GONE);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Starting the load from onLayout means the thumbnail view has its laid-out width and
        // height when the task reads them.
        if (attachment != null
                && ImageUtils.isImageMimeType(attachment.getContentType())
                && thumbnailTask == null) {
            thumbnailTask = ThumbnailLoadTask.loadThumbnail(
                    thumbnailTask, this, attachment, null);
        }
    }

    @Override
    public final int getThumbnailWidth() {
        // Reports 0 while the thumbnail view is null.
        return (thumbnailView != null) ? thumbnailView.getWidth() : 0;
    }

    @Override
    public final int getThumbnailHeight() {
        return (thumbnailView != null) ? thumbnailView.getHeight() : 0;
    }

    @Override
    public void setThumbnail(Bitmap bitmap) {
        if (bitmap != null) {
            final int maxResolution = this.getResources().getInteger(
                    R.integer.thumbnailMaxResolution);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Multiplying before dividing keeps integer precision: a 100 px wide bitmap at
            // densityDpi 320 over the default 160 gives 200.
            final int scaledWidth = width * getResources().getDisplayMetrics().densityDpi
                    / DisplayMetrics.DENSITY_DEFAULT;
            final int scaledHeight = height * getResources().getDisplayMetrics().densityDpi
                    / DisplayMetrics.DENSITY_DEFAULT;

            // Ratio of the shorter side to the longer side.
            final float widthHeightRatio;
            if (width > height) {
                widthHeightRatio = (float) height / (float) width;
            } else {
                widthHeightRatio = (float) width / (float) height;
            }

            final boolean shouldCrop;
            // Cropping is skipped only when both sides are under maxResolution and both scaled
            // sides fit inside the view; failing any one of the four checks selects cropping.
            if ((width < maxResolution && scaledWidth < thumbnailView.getWidth()) &&
                    (height < maxResolution && scaledHeight < thumbnailView.getHeight())) {
                shouldCrop = false;
            } else {
                shouldCrop = true;
            }

            // Extremely tall or wide thumbnails are not cropped.
            final boolean tooManySkinnyAnymore;
            // Example: a 40 x 200 bitmap has ratio 0.2; at densityDpi 320 its scaledWidth is 80,
            // below half of a 300 px view height, so it is shown centered, not cropped.
            if (widthHeightRatio < 0.5F
                    && ((scaledWidth < thumbnailView.getHeight() * 0.5F
                    || scaledHeight < thumbnailView.getWidth() * 0.5F))) {
                tooManySkinnyAnymore = true;
            } else {
                tooManySkinnyAnymore = false;
            }

            LogUtils.debug(logTag, "scaledWidth: %d, scaledHeight: %d, large: %b, skinny: %b",
                    scaledWidth, scaledHeight, shouldCrop, tooManySkinnyAnymore);

            if (!shouldCrop || tooManySkinnyAnymore) {
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            thumbnailView.setImageBitmap(bitmap);
            // A null bitmap leaves the current image and flag unchanged.
            usingDefaultThumbnail = false;
        }
    }

    @Override
    public void setThumbnailToDefault() {
        thumbnailView.setImageResource(R.drawable.ic_attachment_file);
        usingDefaultThumbnail = true;
    }

    @Override
    public final ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    @Override
    public final boolean hasThumbnail() {
        return !usingDefaultThumbnail;
    }

    @Override
    public final void resetThumbnail() {
        // Shows the default icon and makes hasThumbnail return false again.
        setThumbnailToDefault();
    }
}
