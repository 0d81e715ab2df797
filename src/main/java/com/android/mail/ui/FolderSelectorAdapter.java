package com.android.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.providers.Folder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One section of a folder picker: a header row (view type 0, not selectable) above a row per
 * folder of the cursor that meets the adapter's requirements (view type 1), each drawn from the
 * given layout with a check that follows FolderRow.checked.
 */
public class FolderSelectorAdapter extends BaseAdapter {
    private final String header;
    private final int layout;
    final List<FolderSelectorAdapter$FolderRow> rows = new ArrayList<FolderSelectorAdapter$FolderRow>();

    /** Folders in initiallySelected start checked. */
    public FolderSelectorAdapter(Context context, Cursor cursor, Set initiallySelected, int layout, String header) {
        this.layout = layout;
        this.header = header;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Folder folder = new Folder(cursor);
                if (meetsRequirements(folder)) {
                    rows.add(new FolderSelectorAdapter$FolderRow(folder, initiallySelected.contains(folder)));
                }
            } while (cursor.moveToNext());
        }
    }

    /** Whether a folder gets a row; all do here. */
    protected boolean meetsRequirements(Folder folder) {
        return true;
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getCount() {
        return headerCount() + rows.size();
    }

    @Override
    public Object getItem(int position) {
        return position < headerCount() ? header : rows.get(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (getItemViewType(position) == 0) {
            TextView view = (TextView) (convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
            view.setText(header);
            return view;
        }
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        FolderSelectorAdapter$FolderRow row = (FolderSelectorAdapter$FolderRow) getItem(position);
        TextView name = (TextView) view.findViewById(R.id.folder_name);
        name.setText(row.folder.name);
        // Subfolders are indented by their depth, as the hierarchical adapter sets it.
        name.setPadding(Math.max(row.folder.level - 1, 0) * parent.getResources()
                .getDimensionPixelSize(R.dimen.drawer_folder_indent), 0, 0, 0);
        ((Checkable) view.findViewById(R.id.checkbox)).setChecked(row.checked);
        return view;
    }
}
