/*
 * Checks on a worker thread whether the draft's folder exists and supports capability flag 4. On
 * the main thread, it then either asks the view's handler to fade the view out or clears the
 * view's loading flag, which lets taps reopen the draft again.
 */
package com.android.mail.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.email.provider.EmailProvider;
import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;

class FloatMinimizeComposeView$LoadFolderTask extends AsyncTask {

    private FloatMinimizeComposeView view;
    FloatMinimizeComposeView$LoadFolderTask(FloatMinimizeComposeView view) {
        this.view = view;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return isFolderEligible((Long[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Removal is requested only while the view is still attached and has an activity;
        // otherwise the loading flag is cleared, as in the eligible case.
        if (!(Boolean) result && view.getParent() != null && view.activity != null) {
            // remove the view
            view.mHandler.sendEmptyMessage(0);
            return;
        }
        view.isLoadingAttachments = false;
    }

    private Boolean isFolderEligible(Long[] params) {
        // A null folder id counts as not eligible.
        if (params[0] == null)
            return false;
        long longFolderId = Long.valueOf(params[0]);
        Uri uri = Uri.parse(EmailProvider.uiUriString("uifolder",
                longFolderId));
        Cursor data = view.activity.getFeedbackContext().getContentResolver()
                .query(uri, UIProvider.FOLDERS_PROJECTION, null, null, null);
        try {
            if (data == null || data.getCount() == 0) {
                return false;
            }

            // Only the first row is read, because the loop body returns on its first pass.
            while (data.moveToNext()) {
                Folder folder = (Folder) Folder.FACTORY.createFromCursor(data);
                if (folder == null) {
                    return false;
                }
                return folder.supportsCapability(4);
            }
            return true;
        } finally {
            if (data != null) {
                data.close();
            }
        }
    }
}
