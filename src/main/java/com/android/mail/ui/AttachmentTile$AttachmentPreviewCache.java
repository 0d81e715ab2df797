package com.android.mail.ui;

import android.graphics.Bitmap;

import com.android.mail.providers.Attachment;

/**
 * Keeps the preview bitmap of each attachment.
 */
public interface AttachmentTile$AttachmentPreviewCache {
    void set(Attachment attachment, Bitmap bitmap);

    Bitmap get(Attachment attachment);
}
