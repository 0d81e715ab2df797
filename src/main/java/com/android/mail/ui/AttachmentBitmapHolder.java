/*
 * Contract for an object that reports a thumbnail size and content resolver, and accepts a
 * thumbnail bitmap, a reset or a default image.
 */
package com.android.mail.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;

public abstract interface AttachmentBitmapHolder
{
    public abstract ContentResolver getContentResolver();

    public abstract int getThumbnailHeight();

    public abstract int getThumbnailWidth();

    public abstract boolean hasThumbnail();

    public abstract void resetThumbnail();

    public abstract void setThumbnail(Bitmap bitmap);

    public abstract void setThumbnailToDefault();
}
