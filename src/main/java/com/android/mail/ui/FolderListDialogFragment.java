/*
 * Sets up the inherited folder list to act as a dialog rather than a drawer, and reports display
 * mode 1.
 */
package com.android.mail.ui;

/**
 * Dialog fragment version of the FolderListFragment.
 */
public class FolderListDialogFragment extends FolderListFragment {

    public FolderListDialogFragment() {
        isDialog = true;
        isDrawer = false;
    }

    @Override
    protected final int getDisplayMode() {
        return 1;
    }
}
