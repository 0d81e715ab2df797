/*
 * Item click listener for the folder picker that keeps a single selection. Clicking an unchecked
 * folder row unchecks every row, records only that folder in checkedFolders and enables the
 * positive button.
 */
package com.android.email.provider;

import android.view.View;
import android.widget.AdapterView;

import com.android.mail.ui.FolderSelectorAdapter$FolderRow;

class FolderPickerDialog$1 implements AdapterView.OnItemClickListener {
    private FolderPickerDialog dialog;

    FolderPickerDialog$1(FolderPickerDialog folderPickerDialog) {
        this.dialog = folderPickerDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        Object item = this.dialog.adapter.getItem(i);
        if (item instanceof FolderSelectorAdapter$FolderRow) {
            FolderPickerDialog pickerDialog = this.dialog;
            FolderSelectorAdapter$FolderRow row = (FolderSelectorAdapter$FolderRow) item;
            // Clicking a row that is already checked, or an item that is not a folder row, changes
            // nothing.
            if (!row.checked) {
                pickerDialog.adapter.getCount();
                // Only one folder may be checked at a time
                for (int index = 0; index < pickerDialog.adapter.getCount(); index++) {
                    Object other = pickerDialog.adapter.getItem(index);
                    if (other instanceof FolderSelectorAdapter$FolderRow) {
                        ((FolderSelectorAdapter$FolderRow) other).checked = false;
                    }
                }
                pickerDialog.checkedFolders.clear();
                row.checked = true;
                // Refreshes the list so the shown radio buttons match the new checked flags.
                pickerDialog.adapter.notifyDataSetChanged();
                pickerDialog.checkedFolders.put(row.folder, true);
                // -1 is the positive button, which the dialog's onClick treats as confirming the
                // chosen folder.
                pickerDialog.dialog.getButton(-1).setEnabled(true);
            }
        }
    }
}
