package com.android.mail.ui;

import com.android.mail.providers.Folder;

/** A folder of a picker and whether it is checked. */
public class FolderSelectorAdapter$FolderRow {
    public final Folder folder;
    public boolean checked;

    public FolderSelectorAdapter$FolderRow(Folder folder, boolean checked) {
        this.folder = folder;
        this.checked = checked;
    }
}
