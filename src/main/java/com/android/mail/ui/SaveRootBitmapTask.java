package com.android.mail.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Writes the snapshot of a minimized draft to disk off the main thread.
 */
public class SaveRootBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
    private final MailSendView view;

    public SaveRootBitmapTask(MailSendView view) {
        this.view = view;
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
        return view.saveRootBitmap(bitmaps[0]);
    }
}
