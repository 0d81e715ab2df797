package com.android.mail.content;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseArray;

/**
 * A cursor whose rows can be read as model objects; each row's object is built once.
 */
public class ObjectCursor<T> extends CursorWrapper {
    private final CursorCreator<T> factory;
    private final SparseArray<T> cache = new SparseArray<T>();

    public ObjectCursor(Cursor cursor, CursorCreator<T> factory) {
        super(cursor);
        this.factory = factory;
    }

    /**
     * The object of the current row, or null when the cursor is not on a row.
     */
    public final T getModel() {
        int position = getPosition();
        if (position < 0 || position >= getCount()) {
            return null;
        }
        T model = cache.get(position);
        if (model == null) {
            model = factory.createFromCursor(this);
            cache.put(position, model);
        }
        return model;
    }

    protected final T getCurrentObject() {
        return getModel();
    }
}
