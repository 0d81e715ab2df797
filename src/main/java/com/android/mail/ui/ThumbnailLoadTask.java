package com.android.mail.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.mail.providers.Attachment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image attachment's content at about its holder's thumbnail size, off the UI thread,
 * and hands the bitmap to the holder, or shows its default when the image cannot be read.
 */
public class ThumbnailLoadTask extends AsyncTask<Uri, Void, Bitmap> {
    private final AttachmentBitmapHolder holder;
    private final int width;
    private final int height;
    private final Uri uri;

    private ThumbnailLoadTask(AttachmentBitmapHolder holder, Uri uri, int width, int height) {
        this.holder = holder;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    /**
     * Starts loading the attachment's thumbnail into the holder and returns the task now in
     * charge, which the caller keeps and hands back next time. Nothing new starts while the holder
     * has no size yet, while the same image is still loading, or when the holder already shows
     * the previous attachment's same image.
     */
    public static ThumbnailLoadTask loadThumbnail(ThumbnailLoadTask task, AttachmentBitmapHolder holder,
            Attachment attachment, Attachment previous) {
        int width = holder.getThumbnailWidth();
        int height = holder.getThumbnailHeight();
        if (attachment == null || width == 0 || height == 0) {
            return task;
        }
        Uri uri = attachment.contentUri;
        if (uri == null) {
            holder.setThumbnailToDefault();
            return task;
        }
        if (task != null && uri.equals(task.uri) && task.getStatus() != Status.FINISHED) {
            return task;
        }
        if (previous != null && uri.equals(previous.contentUri) && holder.hasThumbnail()) {
            return task;
        }
        if (task != null) {
            task.cancel(true);
        }
        ThumbnailLoadTask next = new ThumbnailLoadTask(holder, uri, width, height);
        next.executeOnExecutor(THREAD_POOL_EXECUTOR, uri);
        return next;
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = holder.getContentResolver().openInputStream(uris[0])) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // The largest power of two that keeps both sides at or above the thumbnail's.
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = holder.getContentResolver().openInputStream(uris[0])) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            holder.setThumbnailToDefault();
        } else {
            holder.setThumbnail(bitmap);
        }
    }
}
