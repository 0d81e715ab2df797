package com.android.mail.ui;

import com.android.mail.providers.Folder;
import com.google.common.base.Objects;

import java.util.Collection;
import java.util.Collections;

/**
 * A user-requested folder set change on a conversation.
 *
 */
public class FolderOperation {
    public Folder folder;
    public boolean isAdd;

    /**
     * FolderOperation constructor.
     * @param folder the folder the conversation is added to/removed from
     * @param isAdd true if this is an addition operation; false for removal
     */
    public FolderOperation(Folder folder, Boolean isAdd) {
        // Unboxed here, so a null Boolean throws NullPointerException.
        this.isAdd = isAdd;
        this.folder = folder;
    }

    /**
     * Determine if the given folder conflicts with an operation in the set of operations.
     * It conflicts if:
     *
     * a) An equal Folder exists in {@code ops} and that operation is a removal
     * b) {@code operation} is of type 32 and an operation in {@code ops} is on a folder of type 2.
     * @param ops
     * @param operation
     * @return true if {@code operation} conflicts with an operation in {@code ops}, false otherwise.
     */
    public static boolean hasConflict(Collection ops, Folder operation) {
        // Returns on the first conflict; an empty collection never conflicts.
        for (FolderOperation otherOp : (Collection<FolderOperation>) ops) {
            // Objects.equal allows null folders on either side.
            if (Objects.equal(otherOp.folder, operation) && !otherOp.isAdd) {
                return true;
            }
            // A type 32 folder conflicts with any pending operation on a type 2 folder.
            if (operation.isType(32)
                    && otherOp.folder.isType(2)) {
                return true;
            }
        }
        return false;
    }

    private static final Collection<FolderOperation> EMPTY_LIST =
            Collections.<FolderOperation>emptyList();
}
