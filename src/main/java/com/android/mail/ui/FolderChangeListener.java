/*
 * Callback taking a changed folder and a boolean force flag.
 */
package com.android.mail.ui;

import com.android.mail.providers.Folder;

public interface FolderChangeListener {

    void onFolderChanged(Folder folder, boolean force);

}
