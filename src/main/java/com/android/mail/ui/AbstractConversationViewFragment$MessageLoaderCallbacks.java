/*
 * Loader callbacks for one conversation fragment. The loader reads the messages of the fragment's
 * conversation. Each finished load replaces the fragment's cursor, makes the fragment that
 * cursor's controller, and passes the new and old cursors to onCursorLoaded.
 */
package com.android.mail.ui;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.android.email.provider.EmailProvider;
import com.android.mail.browse.MessageCursor;

/** Loads the shown message and hands each new cursor to the fragment. */
class AbstractConversationViewFragment$MessageLoaderCallbacks
        implements LoaderManager.LoaderCallbacks {
    private final AbstractConversationViewFragment fragment;

    AbstractConversationViewFragment$MessageLoaderCallbacks(AbstractConversationViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new AbstractActivityController$MessageLoader(fragment.getActivity(),
                EmailProvider.uiUri("uimessage", fragment.mConversation.id));
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The previous cursor is saved before the field is replaced, so onCursorLoaded receives
        // both cursors.
        MessageCursor old = fragment.mCursor;
        fragment.mCursor = (MessageCursor) data;
        fragment.mCursor.controller = fragment;
        fragment.onCursorLoaded(fragment.mCursor, old, fragment.mConversation.position);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // After a reset the fragment holds no cursor, and getMessageCursor returns null until the
        // next load finishes.
        fragment.mCursor = null;
    }
}
