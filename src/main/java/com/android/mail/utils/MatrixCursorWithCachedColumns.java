/*
 * MatrixCursor that answers getColumnIndex from a map built once from the column names, rather
 * than searching the names on each call.
 */
package com.android.mail.utils;

import android.database.MatrixCursor;

import java.util.HashMap;
import java.util.Map;

public class MatrixCursorWithCachedColumns extends MatrixCursor {
    private final Map columnIndexes;

    public MatrixCursorWithCachedColumns(String[] columnNames, int initialCapacity) {
        super(columnNames, initialCapacity);
        int count = columnNames.length;
        // With the capacity set to the column count and a load factor of 1, the map does not
        // resize while it is filled.
        this.columnIndexes = new HashMap(count, 1f);
        int index;
        for(index = 0; index < count; ++index) {
            // If two columns share a name, the later index overwrites the earlier, so lookups
            // return the last column with that name.
            this.columnIndexes.put(columnNames[index], Integer.valueOf(index));
        }
    }

    public MatrixCursorWithCachedColumns(String[] columnNames) {
        this(columnNames, 16);
    }

    /**
     * Returns -1 for an unknown name, as the Cursor contract requires; lookups are case-sensitive.
     */
    public int getColumnIndex(String columnName) {
        int result = -1;
        Integer index = (Integer)this.columnIndexes.get(columnName);
        if(index != null) {
            result = index.intValue();
        }

        return result;
    }
}
