/*
 * Shows a single-choice dialog of the folders loaded from a URI and reports the result through a
 * FolderPickerCallback. The constructor queries the folders, wraps them in a
 * FolderPickerSelectorAdapter inside a separated list adapter and builds the dialog. The choice is
 * held in checkedFolders, a folder-to-flag map that the click handlers reset to one entry. The
 * positive button hands the first folder flagged true to onFolderPicked, and cancelling calls
 * cancel().
 */
package com.android.email.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.android.email.R;
import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;
import com.android.mail.ui.FolderSelectorAdapter$FolderRow;
import com.android.mail.ui.SeparatedFolderListAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class FolderPickerDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
    private final FolderPickerCallback callback;
    final HashMap checkedFolders;
    final SeparatedFolderListAdapter adapter;
    final AlertDialog dialog;

    public FolderPickerDialog(Context context, Uri uri, FolderPickerCallback folderPickerCallback, String title, boolean cancelable) {
        this.callback = folderPickerCallback;
        this.checkedFolders = new HashMap();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.ok, this);
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(this);
        // With no selection arguments, every folder row the URI returns is offered.
        Cursor query = context.getContentResolver().query(uri, UIProvider.FOLDERS_PROJECTION, null, null, null);
        try {
            this.adapter = new SeparatedFolderListAdapter();
            String[] stringArray = context.getResources().getStringArray(R.array.moveto_folder_sections);
            // Only the third section label is used, as the header of the single folder section.
            this.adapter.folderAdapters.add(new FolderPickerSelectorAdapter(context, query, new HashSet(), R.layout.radiobutton_single_folders_view, stringArray[2]));
            builder.setAdapter(this.adapter, this);
        } finally {
            query.close();
        }
        this.dialog = builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case -1:
                // Stays null if no folder is flagged, and is then still passed to the callback.
                Folder folder = null;
                for (Object element : this.checkedFolders.entrySet()) {
                    Map.Entry entry = (Map.Entry) element;
                    if (((Boolean) entry.getValue()).booleanValue()) {
                        folder = (Folder) entry.getKey();
                        break;
                    }
                }
                this.callback.onFolderPicked(folder);
                return;
            default:
                // Any other value is a list position and is handled as a choice of that row.
                onClick(dialogInterface, i, true);
                return;
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
        FolderSelectorAdapter$FolderRow folderRow = (FolderSelectorAdapter$FolderRow) this.adapter.getItem(i);
        this.checkedFolders.clear();
        this.checkedFolders.put(folderRow.folder, Boolean.valueOf(true));
        // Clearing the map first keeps at most one chosen folder; the item is cast to a folder
        // row, so i must point at one.
        this.dialog.getListView().setItemChecked(i, false);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.callback.cancel();
    }
}
