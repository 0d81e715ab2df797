package com.android.mail.ui;

import com.android.mail.providers.Folder;

/**
 * Simple interface for now to throw up errors.
 *
 */
public interface ErrorListener {
    /**
     * As a folder based operation, throw up/report error against the specified folder.
     * @param folder
     */
    public void onFolderError(Folder folder, boolean replaceFragment);
}
