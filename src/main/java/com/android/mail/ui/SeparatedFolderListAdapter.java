/*
 * Presents several folder selector adapters as one list, in the order they were added to
 * folderAdapters. Each positional call walks the children, subtracting each child's count from the
 * position until it falls inside one child. With counts 3 and 5, position 4 becomes position 1 of
 * the second child. View types are shifted by the summed type counts of earlier children so their
 * types do not overlap.
 */
package com.android.mail.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class SeparatedFolderListAdapter extends BaseAdapter {

    /**
     * Holds FolderSelectorAdapter instances only; anything else fails the casts below. Callers
     * fill it directly.
     */
    public final ArrayList folderAdapters = new ArrayList();

    @Override
    public Object getItem(int position) {
        int count;
        Iterator iterator = folderAdapters.iterator();
        do
        {
            if (!iterator.hasNext()) {
                // Positions past the total count give null instead of throwing.
                return null;
            }
            FolderSelectorAdapter folderSelectorAdapter = (FolderSelectorAdapter) iterator.next();
            count = folderSelectorAdapter.getCount();
            if (position < count) {
                return folderSelectorAdapter.getItem(position);
            }
            position -= count;
        } while (true);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Iterator iterator = folderAdapters.iterator(); iterator.hasNext();)
        {
            count += ((FolderSelectorAdapter)iterator.next()).getCount();
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // The sum of all children's type counts must match the offsets used in getItemViewType.
        int i = 0;
        Iterator iterator = folderAdapters.iterator();
        while (iterator.hasNext()) {
            int j = ((FolderSelectorAdapter) iterator.next()).getViewTypeCount();
            i += j;
        }
        return i;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        // Global type 0 is the first child's type 0, so only those rows are disabled; a type 0
        // from a later child maps to a higher number and stays enabled.
        return getItemViewType(position) != 0;
    }

    @Override
    public int getItemViewType(int position) {
        int viewTypeOffset = 0;
        Iterator iterator = folderAdapters.iterator();
        do
        {
            if (!iterator.hasNext()) {
                // -1 is returned for positions beyond the total count.
                return -1;
            }
            FolderSelectorAdapter folderSelectorAdapter = (FolderSelectorAdapter) iterator.next();
            int count = folderSelectorAdapter.getCount();
            if (position < count) {
                // Example: the first child has 2 view types, and position 4 lands in the second
                // child at its type 1, giving 1 + 2 = 3.
                return folderSelectorAdapter.getItemViewType(position) + viewTypeOffset;
            }
            position -= count;
            viewTypeOffset += folderSelectorAdapter.getViewTypeCount();
        } while (true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Iterator iterator = folderAdapters.iterator();
        do
        {
            if (!iterator.hasNext()) {
                return null;
            }
            FolderSelectorAdapter folderSelectorAdapter1 = (FolderSelectorAdapter) iterator.next();
            int p = folderSelectorAdapter1.getCount();
            if (position < p) {
                return folderSelectorAdapter1.getView(position, convertView, parent);
            }
            position -= p;
        } while (true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the combined position itself, so it changes whenever an earlier child's rows
        // change.
        return position;
    }
}
