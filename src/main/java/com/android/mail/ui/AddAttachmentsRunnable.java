/*
 * Collects the content URIs of the view's dragged attachments and hands them to a background task
 * that validates them and adds them to the draft. When the list is null or empty it only logs an
 * error.
 */
package com.android.mail.ui;

import android.net.Uri;
import android.os.AsyncTask;

import com.android.mail.providers.Attachment;
import com.android.mail.utils.LogUtils;

class AddAttachmentsRunnable implements Runnable {
    private FloatMinimizeComposeView view;

    AddAttachmentsRunnable(FloatMinimizeComposeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.attachments != null && view.attachments.size() > 0) {
            // The array keeps the list's indexes, so a null entry leaves a null slot, and the task
            // skips it.
            Uri[] paramsUri = new Uri[view.attachments.size()];
            for (int i = 0; i < view.attachments.size(); i++) {
                Attachment att = (Attachment)view.attachments.get(i);
                if (att != null)
                        paramsUri[i] = att.uri;

            }
            new FloatMinimizeComposeView$AddAttachmentsTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsUri);
        } else {
            LogUtils.e("MinimizeCompose", "add Attachment failed return due to selected items is null ? "
                        + (view.attachments == null));
        }

    }
}
