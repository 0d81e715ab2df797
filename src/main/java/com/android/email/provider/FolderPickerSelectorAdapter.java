/*
 * Folder list adapter for the picker that always uses the radio-button layout and admits only
 * folders passing the capability or type test in meetsRequirements.
 */
package com.android.email.provider;

import android.content.Context;
import android.database.Cursor;

import com.android.email.R;
import com.android.mail.providers.Folder;
import com.android.mail.ui.HierarchicalFolderSelectorAdapter;

import java.util.Set;

public class FolderPickerSelectorAdapter extends HierarchicalFolderSelectorAdapter {
    public FolderPickerSelectorAdapter(Context context, Cursor cursor, Set set, int i, String str) {
        // The layout argument i is ignored and the single-choice radio layout is always used.
        super(context, cursor, set, R.layout.radiobutton_single_folders_view, str);
    }

    @Override
    protected final boolean meetsRequirements(Folder folder) {
        return folder.supportsCapability(8) || folder.isType(32);
    }
}
