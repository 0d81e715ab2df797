package com.android.mail.providers;

import android.database.DataSetObserver;

import com.android.mail.ui.FolderController;

/**
 * Hears when the folder that a controller shows changes, or the folder's counts or state.
 */
public abstract class FolderObserver extends DataSetObserver {
    private FolderController mController;

    /** Starts observing; returns the current folder. */
    public Folder initialize(FolderController controller) {
        mController = controller;
        controller.registerObserver(this);
        return controller.getCurrentFolder();
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onChanged(mController.getCurrentFolder());
        }
    }

    public abstract void onChanged(Folder newFolder);

    public void unregister() {
        if (mController != null) {
            mController.unregisterObserver(this);
            mController = null;
        }
    }
}
