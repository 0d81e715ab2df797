/*
 * Supplies the cursor loader for the draft message under loader id 15 and reacts to its result. A
 * null, empty or unreadable result sends message 0 to the view's handler, which fades the view
 * out. A loaded message starts a background folder check with the message's folder id.
 */
package com.android.mail.ui;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.email.provider.EmailProvider;
import com.android.mail.browse.ConversationMessage;
import com.android.mail.content.ObjectCursor;
import com.android.mail.content.ObjectCursorLoader;
import com.android.mail.providers.UIProvider;
import com.android.mail.utils.LogUtils;

/**
 * Loads the draft message by its id and then checks the folder it belongs to.
 * Removes the view when the message no longer exists.
 */
class FloatMinimizeComposeView$DraftMessageLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    private FloatMinimizeComposeView view;
    FloatMinimizeComposeView$DraftMessageLoaderCallbacks(FloatMinimizeComposeView view) {
        this.view = view;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Only id 15 is handled; any other id gets a null loader.
        switch (id) {
            case 15:
                // The URI is built from the view's draftMessageId, so that id must be set before
                // the loader starts; PrepareAttachmentsTask assigns it before it sends message 1,
                // which restarts this loader.
                Uri uri = Uri.parse(EmailProvider.uiUriString("uimessage", view.draftMessageId));
                return new ObjectCursorLoader(view.getContext()
                        .getApplicationContext(), uri, UIProvider.MESSAGE_PROJECTION,
                        ConversationMessage.FACTORY);
        }

        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object _data) {
        Cursor data = (Cursor) _data;
        switch (loader.getId()) {
            case 15:
                ConversationMessage msg = null;
                if (data == null || data.getCount() <= 0) {
                    //message deleted.
                    LogUtils.info("MinimizeCompose", "LOADER_FLOAT_DRAFT_MESSAGE_CURSOR find empty cursor, message deleted. ");
                    // remove the view
                    view.mHandler.sendEmptyMessage(0);
                    return;
                }
                // Only the first row is used, and moveToFirst positions the cursor on it before
                // the model is read.
                data.moveToFirst();
                msg = (ConversationMessage) ((ObjectCursor) data).getModel();
                // A row whose model cannot be built is treated like a deleted message.
                if (msg == null) {
                    view.mHandler.sendEmptyMessage(0);
                    return;
                }
                new FloatMinimizeComposeView$LoadFolderTask(view).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new Long[]{msg.folderId});
                break;
        }
    }
}
