/*
 * Receives the folder picker's outcome, either a chosen folder or a cancel.
 */
package com.android.email.provider;

import com.android.mail.providers.Folder;

public interface FolderPickerCallback {
    void cancel();

    void onFolderPicked(Folder folder);
}
