/*
 * Runs the content query on a background thread, wraps the result in an ObjectCursor and builds
 * every row's model there, then hands the cursor to the loader framework. The loader keeps the
 * cursor it last delivered, redelivers it on restart and closes any cursor it replaces, cancels or
 * resets. Each new cursor gets the ForceLoadContentObserver, so a change reported by the provider
 * reloads the data while the loader is started, or is remembered until the next start.
 */
package com.android.mail.content;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loads a uri's rows as an ObjectCursor and reloads them when the provider reports a change.
 */
public class ObjectCursorLoader<T> extends AsyncTaskLoader<ObjectCursor<T>> {
    protected Uri mUri;
    private final String[] projection;
    private final CursorCreator<T> factory;
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    /**
     * The last delivered cursor, so a restart can redeliver it without a new query; closed when
     * replaced or on reset.
     */
    private ObjectCursor<T> cursor;

    public ObjectCursorLoader(Context context, Uri uri, String[] projection,
            CursorCreator<T> factory) {
        super(context);
        this.mUri = uri;
        this.projection = projection;
        this.factory = factory;
    }

    /**
     * Only later queries use the new uri; this does not start a load by itself.
     */
    public final void setUri(Uri uri) {
        mUri = uri;
    }

    /**
     * Subclasses can override this to return their own ObjectCursor subclass.
     */
    protected ObjectCursor<T> createObjectCursor(Cursor cursor) {
        return new ObjectCursor<T>(cursor, factory);
    }

    @Override
    public ObjectCursor<T> loadInBackground() {
        Cursor inner = getContext().getContentResolver().query(mUri, projection, null, null, null);
        // A null cursor is delivered as null, and the next start then queries again because no
        // cursor is held.
        if (inner == null) {
            return null;
        }
        inner.registerContentObserver(observer);
        ObjectCursor<T> result = createObjectCursor(inner);
        // Builds the row objects here, off the main thread.
        for (int i = 0; result.moveToPosition(i); i++) {
            result.getModel();
        }
        return result;
    }

    @Override
    public void deliverResult(ObjectCursor<T> data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        // The old cursor is closed only after the new one is delivered, so a client never holds a
        // closed cursor in between; the identity check keeps a redelivered cursor open.
        ObjectCursor<T> old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // takeContentChanged also clears the pending-change flag, so one provider change causes
        // only one reload.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    public void onCanceled(ObjectCursor<T> data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Cancels first so that a load still running ends in onCanceled, which closes its cursor.
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
