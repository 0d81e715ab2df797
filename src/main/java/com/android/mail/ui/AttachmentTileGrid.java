/*
 * Lays out attachment tiles in a grid of equal-height rows and caches preview bitmaps by
 * attachment URI string. onMeasure derives the column count from the view width and a minimum cell
 * size, and onLayout places the children row by row. onLayout reuses the columnCount computed by
 * onMeasure, so a measure pass must come first. The set and get methods back the preview cache,
 * and setAttachmentPreviews seeds it from a list.
 */
package com.android.mail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.mail.R;
import com.android.mail.providers.Attachment;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentTileGrid extends FrameLayout implements AttachmentTile$AttachmentPreviewCache {
    /**
     * Maps URI string to AttachmentTile$AttachmentPreview; entries are only added or replaced,
     * never removed.
     */
    public final HashMap previews;
    private final int minCellSize;
    private final LayoutInflater inflater;
    private int columnCount;

    public AttachmentTileGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        minCellSize = context.getResources().getDimensionPixelSize(R.dimen.attachment_min_width);
        previews = Maps.newHashMap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int numChildren = getChildCount();
        if (numChildren == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        // Fits as many minimum-size cells as the width allows, at least one. For example, a width
        // of 1000 with a 300 minimum gives 3 columns of 333 plus 1 spare pixel.
        columnCount = width / minCellSize;
        if (columnCount == 0) {
            columnCount = 1;
        }
        int minCellWidth = width / columnCount;
        int extraPixelsToDistribute = width - minCellWidth * columnCount;
        for (int c = 0; c < numChildren; ++c) {
            int cellWidth = minCellWidth;
            // Spare pixels go one each to the leftmost columns of every row; in the example only
            // column 0 becomes 334 wide.
            if (c % columnCount < extraPixelsToDistribute) {
                cellWidth++;
            }
            // Every cell is measured at the base cell width in height, regardless of the extra
            // pixel added to its width.
            getChildAt(c).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(minCellWidth, MeasureSpec.EXACTLY));
        }
        // Ceiling division: 7 children in 3 columns give (6 / 3) + 1 = 3 rows.
        int numRows = (numChildren - 1) / columnCount + 1;
        int rowHeight = getChildAt(0).getPaddingBottom() + minCellWidth;
        setMeasuredDimension(width, numRows * rowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int numChildren = getChildCount();
        boolean isFirst = true;
        int x = 0;
        int y = 0;
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Starts a new row at each index that is a multiple of columnCount, except index 0,
            // advancing y by the child's measured height.
            if (!isFirst && (i % columnCount) == 0) {
                y += height;
                x = 0;
            } else {
                isFirst = false;
            }
            child.layout(x, y, x + width, y + height);
            x += width;
        }
    }

    /**
     * Accessibility events from this view are dropped; nothing is sent.
     */
    @Override
    public void sendAccessibilityEvent(int eventType) {
    }

    public void setAttachmentPreviews(final ArrayList previewsToSet) {
        if (previewsToSet != null) {
            for (final Object preview : previewsToSet) {
                previews.put(((AttachmentTile$AttachmentPreview) preview).uriString, preview);
            }
        }
    }

    @Override
    public void set(Attachment attachment, Bitmap bitmap) {
        final String uriString;
        Uri uri = attachment.getUri();
        uriString = uri.toString();
        // On a miss, set stores nothing and get returns null.
        if (uriString != null) {
            final AttachmentTile$AttachmentPreview attachmentPreview = new AttachmentTile$AttachmentPreview(attachment, bitmap);
            previews.put(uriString, attachmentPreview);
        }
    }

    @Override
    public final Bitmap get(Attachment attachment) {
        final String uriString;
        Uri uri = attachment.getUri();
        uriString = uri.toString();
        if (uriString != null) {
            final AttachmentTile$AttachmentPreview attachmentPreview = (AttachmentTile$AttachmentPreview) previews.get(uriString);
            if (attachmentPreview != null) {
                return attachmentPreview.bitmap;
            }
        }
        return null;
    }
}
