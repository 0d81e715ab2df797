/*
 * Holds what the undo bar reports: a count, a type and whether the change can be undone.
 * getDescription picks the moved or deleted plural text from the type, and the object crosses a
 * Parcel as three ints, read back in the order they were written.
 */
package com.android.mail.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.mail.R;

/**
 * What the undo bar reports after conversations were deleted or moved, and whether the change can
 * be undone.
 */
public class ToastBarOperation implements Parcelable {
    /**
     * Any type other than MOVE, DELETE included, gets the deleted text.
     */
    public static final int DELETE = 0;
    public static final int MOVE = 1;

    private final int mCount;
    private final int mType;
    private final boolean mUndoable;

    public ToastBarOperation(int count, int type, boolean undoable) {
        mCount = count;
        mType = type;
        mUndoable = undoable;
    }

    public String getDescription(Context context) {
        // The count is passed twice: first to pick the plural form, then as the number filled in,
        // so 3 gives the plural text with 3 in it.
        return context.getResources().getQuantityString(mType == MOVE
                ? R.plurals.conversations_moved : R.plurals.conversations_deleted, mCount, mCount);
    }

    public boolean isUndoable() {
        return mUndoable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCount);
        dest.writeInt(mType);
        // The flag goes in as 1 or 0 and comes back true for any nonzero int.
        dest.writeInt(mUndoable ? 1 : 0);
    }

    public static final Parcelable.Creator<ToastBarOperation> CREATOR =
            new Parcelable.Creator<ToastBarOperation>() {
        @Override
        public ToastBarOperation createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads take count, type and flag in
            // the order writeToParcel wrote them.
            return new ToastBarOperation(source.readInt(), source.readInt(), source.readInt() != 0);
        }

        @Override
        public ToastBarOperation[] newArray(int size) {
            return new ToastBarOperation[size];
        }
    };
}
