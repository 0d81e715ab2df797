package com.android.mail.ui;

import android.database.DataSetObserver;

import com.android.mail.providers.Folder;

/**
 * A central mediator for folder changes.  Whenever a folder change occurs, the update should be
 * applied to the FolderController's {@link Folder} instance.  Consequently, {@link DataSetObserver}
 * instances who registered interests for changes will be notified.
 */
public interface FolderController {

    /**
     * Registers a {@link DataSetObserver} to listen for changes to the internal folder.
     * @param observer
     */
    void registerObserver(DataSetObserver observer);

    /**
     * Unregisters a {@link DataSetObserver} listening to changes to the internal folder.
     * @param observer
     */
    void unregisterObserver(DataSetObserver observer);

    /**
     * Returns the current folder.
     * @return
     */
    Folder getCurrentFolder();

    /**
     * Returns the folder used to initialize the FolderController.
     * @return
     */
    Folder getInitialFolder();

    /**
     * Implementations decide what a refresh reloads; registered observers are how changes are
     * reported.
     */
    void refresh();
}
