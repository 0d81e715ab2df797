/*
 * Checks ThumbnailLoadTask.loadThumbnail on two image attachments: one backed by a PNG written to
 * the cache directory, and one pointing at a file that is absent. Holder records the bitmap it is
 * given and counts fallbacks to the default, so the outcome is read from it. The executor override
 * runs the task's background work inline, and idling the main looper then delivers the result to
 * the holder.
 */
package com.android.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.android.mail.providers.Attachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailLoadTaskTest {
    /** An attachment view of 40 x 30 pixels that keeps what it is given. */
    static class Holder implements AttachmentBitmapHolder {
        Bitmap thumbnail;
        /**
         * Counts setThumbnailToDefault calls; a failed load should add exactly one.
         */
        int defaults;

        public ContentResolver getContentResolver() {
            return RuntimeEnvironment.getApplication().getContentResolver();
        }

        public int getThumbnailHeight() {
            // The 40 x 30 target is smaller than the 160 x 120 source image written by the test.
            return 30;
        }

        public int getThumbnailWidth() {
            return 40;
        }

        public boolean hasThumbnail() {
            return thumbnail != null;
        }

        public void resetThumbnail() {
            thumbnail = null;
        }

        public void setThumbnail(Bitmap bitmap) {
            thumbnail = bitmap;
        }

        public void setThumbnailToDefault() {
            defaults++;
        }
    }

    private static Attachment image(Uri uri) {
        Attachment attachment = new Attachment();
        // A PNG content type and a content URI are the only fields set; everything else keeps its
        // default.
        attachment.setContentType("image/png");
        attachment.contentUri = uri;
        return attachment;
    }

    @Test
    public void imageAttachmentShowsItsThumbnailAndAnUnreadableOneTheDefault() throws Exception {
        // Must come before loadThumbnail so the load runs inline on this thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Holder holder = new Holder();
        ThumbnailLoadTask.loadThumbnail(null, holder, image(Uri.fromFile(file)), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(holder.thumbnail);
        assertEquals(0, holder.defaults);

        Holder missing = new Holder();
        // The URI names a file in the same directory that was never written, so the load fails and
        // the holder gets the default.
        ThumbnailLoadTask.loadThumbnail(null, missing, image(Uri.fromFile(new File(file.getParent(), "gone.png"))), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, missing.defaults);
    }
}
