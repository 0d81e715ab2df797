package com.android.mail.ui;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A folder picker section in tree order: each folder is followed by its subfolders, indented by
 * depth. A folder whose parent has no row is shown at the top level.
 */
public class HierarchicalFolderSelectorAdapter extends FolderSelectorAdapter {
    public HierarchicalFolderSelectorAdapter(Context context, Cursor cursor, Set initiallySelected,
            int layout, String header) {
        super(context, cursor, initiallySelected, layout, header);
        List<FolderSelectorAdapter$FolderRow> flat = new ArrayList<FolderSelectorAdapter$FolderRow>(rows);
        rows.clear();
        for (FolderSelectorAdapter$FolderRow row : flat) {
            if (findRow(flat, row.folder.parentId) == null) {
                addTree(row, flat, 1);
            }
        }
    }

    private static FolderSelectorAdapter$FolderRow findRow(List<FolderSelectorAdapter$FolderRow> rows, int id) {
        for (FolderSelectorAdapter$FolderRow row : rows) {
            if (id > 0 && row.folder.id == id) {
                return row;
            }
        }
        return null;
    }

    private void addTree(FolderSelectorAdapter$FolderRow row, List<FolderSelectorAdapter$FolderRow> all, int level) {
        row.folder.level = level;
        rows.add(row);
        for (FolderSelectorAdapter$FolderRow child : all) {
            if (child.folder.parentId == row.folder.id && child != row) {
                addTree(child, all, level + 1);
            }
        }
    }
}
