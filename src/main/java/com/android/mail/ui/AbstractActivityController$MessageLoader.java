package com.android.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.mail.browse.ConversationMessage;
import com.android.mail.browse.MessageCursor;
import com.android.mail.content.ObjectCursor;
import com.android.mail.content.ObjectCursorLoader;
import com.android.mail.providers.ListParams;
import com.android.mail.providers.UIProvider;

/**
 * Loads a conversation's messages as a MessageCursor.
 */
class AbstractActivityController$MessageLoader extends ObjectCursorLoader {
    /**
     * @param context the context to which to bind this {@link android.content.Loader}
     * @param uri the URI to refer on the ContentProvider
     */
    public AbstractActivityController$MessageLoader(Context context,
            Uri uri) {
        super(context, uri, UIProvider.MESSAGE_PROJECTION, ConversationMessage.FACTORY);
    }

    private boolean listParamsSet = false;

    @Override
    protected final ObjectCursor createObjectCursor(Cursor cursor) {
        return new MessageCursor(cursor);
    }

    @Override
    public final void deliverResult(ObjectCursor objectCursor) {
        // The first result is delivered with the URI as it was given.
        super.deliverResult(objectCursor);
        // The flag makes this happen once. Without it, every delivery would append another
        // listParams parameter to the URI.
        if (!listParamsSet) {
            listParamsSet = true;
            // Append the list parameters to the URI after the first result
            setUri(mUri.buildUpon().appendQueryParameter("listParams",
                    new ListParams(-1, false).serialize()).build());
        }
    }
}
