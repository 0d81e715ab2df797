package com.android.mail.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.android.mail.utils.LogUtils;

/**
 * Brings back a draft that was minimized before the app stopped: reads the snapshot that
 * SaveRootBitmapTask wrote and the mailer art off the main thread, then rebuilds what the
 * maximize animation draws from, sized to the snapshot, and marks the view minimizing. Without a
 * snapshot the minimized draft is dismissed.
 */
public class MailSendView$RestoreAsyncTask extends AsyncTask<Integer, Void, Bitmap> {
    private final MailSendView view;

    public MailSendView$RestoreAsyncTask(MailSendView view) {
        this.view = view;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        Bitmap root = view.readRootBitmap();
        if (root != null) {
            view.loadBitmaps();
        }
        return root;
    }

    @Override
    protected void onPostExecute(Bitmap root) {
        view.restoring = false;
        if (root == null) {
            LogUtils.error("MailSendView", "Restore minimized mail failed: no snapshot");
            view.dismissMinimize();
            return;
        }
        view.mRootBitmap = root;
        view.mWidth = root.getWidth();
        view.mHeight = root.getHeight();
        view.mLetterInfo = new LetterInfo(view);
        view.mMailerInfo = new MailerInfo(view);
        view.mLetterInfo.init();
        view.mMailerInfo.init();
        LetterInfo letter = view.mLetterInfo;
        view.mRootTopBitmap = Bitmap.createBitmap(root, 0, 0, view.mWidth, letter.topHeight);
        view.mRootMiddleBitmap = Bitmap.createBitmap(root, 0, (int) letter.middleTop, view.mWidth,
                letter.middleHeight);
        view.mRootBottomBitmap = Bitmap.createBitmap(root, 0, (int) letter.bottomTop, view.mWidth,
                letter.bottomHeight);
        view.mMinimizing = true;
    }
}
