package com.android.mail.ui;

import com.google.common.collect.Maps;

/**
 * A class for queuing multiple folder (remove/add) operations.
 *
 */
public class FolderOperations {
    /**
     * The two kinds of folder change that can be queued.
     */
    enum Operation { ADD, REMOVE }

    public FolderOperations() {
        Maps.newHashMap();
    }
}
