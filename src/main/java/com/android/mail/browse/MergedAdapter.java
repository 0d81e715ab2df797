/*
 * Presents several ListSpinnerAdapters as one list by laying their items end to end, in the order
 * given to setAdapters. getPositionInfo maps each merged position to a child adapter and a local
 * position, and most item methods call it before delegating. View types are shifted by the type
 * counts of earlier children so that they stay distinct. One shared observer forwards any child's
 * change notice as this adapter's own. setAdapters must run before the other methods, which
 * iterate the child list directly.
 */
package com.android.mail.browse;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import com.android.mail.adapter.AdapterChild;
import com.android.mail.adapter.AdapterParent;
import com.android.mail.adapter.AdapterPosition;

import java.util.Arrays;
import java.util.List;

public class MergedAdapter extends BaseAdapter implements AdapterChild, AdapterParent {

    private List<ListSpinnerAdapter> adapters;
    /**
     * One observer instance is shared so that setAdapters can unregister it from the old children
     * by identity.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            MergedAdapter.this.notifyDataSetChanged();
        }
    };

    // AdapterChild
    private AdapterParent parentAdapter;

    @Override
    public final AdapterParent getParent() {
        return parentAdapter;
    }

    @Override
    public final void setParent(AdapterParent parent) {
        this.parentAdapter = parent;
    }

    /**
     * Sets the adapters to merge. This method unregisters a data set observer
     * on the current adapters and registers one with the new adapters. Each
     * given {@link Adapter} that also implements {@link AdapterChild} will be
     * provided with a reference to this adapter.
     */
    public final void setAdapters(ListSpinnerAdapter... adapters) {
        // Old children are detached and their parent links cleared first, so they stop notifying
        // this adapter.
        if (this.adapters != null) {
            for (ListSpinnerAdapter adapter : this.adapters) {
                adapter.unregisterDataSetObserver(dataSetObserver);
                if (adapter instanceof AdapterChild) {
                    ((AdapterChild) adapter).setParent(null);
                }
            }
        }
        // Arrays.asList wraps the given array, so the child list has a fixed size that matches the
        // arguments.
        this.adapters = Arrays.asList(adapters);
        for (ListSpinnerAdapter adapter : this.adapters) {
            adapter.registerDataSetObserver(dataSetObserver);
            if (adapter instanceof AdapterChild) {
                ((AdapterChild) adapter).setParent(this);
            }
        }
    }

    public final int getAdapterCount() {
        return adapters.size();
    }

    public final ListSpinnerAdapter getListSpinnerAdapter(int index) {
        return (ListSpinnerAdapter) adapters.get(index);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are merged positions, which shift when a child's item count changes, so never stable.
        return false;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListSpinnerAdapter adapter : adapters) {
            count += adapter.getCount();
        }

        return count;
    }

    @Override
    public final AdapterPosition getPositionInfo(int itemPosition) {
        // Walks the children with a running total. With counts 3 and 5, position 4 fails 4 < 3,
        // then passes 4 < 8 and maps to the second child at 4 - 3 = 1. A position at or beyond the
        // total returns null.
        int accumCount = 0;
        for (ListSpinnerAdapter adapter : adapters) {
            final int newAccumCount = accumCount + adapter.getCount();
            if (itemPosition < newAccumCount) {
                return new AdapterPosition(adapter, itemPosition - accumCount);
            }
            accumCount = newAccumCount;
        }

        return null;
    }

    @Override
    public final int getPositionOf(Adapter targetAdapter, int positionInAdapter) {
        // Children are matched by identity. Returns the merged position, or -1 when targetAdapter
        // is not one of them; positionInAdapter is not range-checked.
        int itemPosition = 0;
        for (ListSpinnerAdapter adapter : adapters) {
            if (targetAdapter == adapter) {
                return itemPosition + positionInAdapter;
            }
            itemPosition += adapter.getCount();
        }

        return -1;
    }

    @Override
    public Object getItem(int position) {
        AdapterPosition adapterPosition = getPositionInfo(position);
        // Of the item methods, only getItem accepts an out-of-range position, returning null.
        if (adapterPosition == null) {
            return null;
        }
        return ((ListSpinnerAdapter) adapterPosition.adapter).getItem(adapterPosition.position);
    }

    @Override
    public long getItemId(int position) {
        // The merged position itself serves as the id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int typeCount = 0;
        for (ListSpinnerAdapter adapter : adapters) {
            typeCount += adapter.getViewTypeCount();
        }

        return typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Expects a position below getCount(), as do getView, getDropDownView and isEnabled.
        final AdapterPosition adapterPosition = getPositionInfo(position);
        // The offset sums the type counts of earlier children: if the first child has 2 types, the
        // second child's type 1 becomes 3. Negative types, such as IGNORE_ITEM_VIEW_TYPE, pass
        // through unshifted.
        int typeOffset = 0;
        for (ListSpinnerAdapter adapter : adapters) {
            if (adapter == adapterPosition.adapter) {
                break;
            }
            typeOffset += adapter.getViewTypeCount();
        }

        final int viewType =
                ((ListSpinnerAdapter) adapterPosition.adapter).getItemViewType(adapterPosition.position);
        return viewType < 0 ? viewType : viewType + typeOffset;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdapterPosition adapterPosition = getPositionInfo(position);
        return ((ListSpinnerAdapter) adapterPosition.adapter).getView(adapterPosition.position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final AdapterPosition adapterPosition = getPositionInfo(position);
        return ((ListSpinnerAdapter) adapterPosition.adapter).getDropDownView(
                adapterPosition.position, convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Starts true, so an empty child list counts as all enabled, and any one child returning
        // false makes the whole result false.
        boolean enabled = true;
        for (ListSpinnerAdapter adapter : adapters) {
            enabled &= adapter.areAllItemsEnabled();
        }

        return enabled;
    }

    @Override
    public boolean isEnabled(int position) {
        final AdapterPosition adapterPosition = getPositionInfo(position);
        return ((ListSpinnerAdapter) adapterPosition.adapter).isEnabled(adapterPosition.position);
    }

    // AdapterParent overrides

    @Override
    public final int getChildCount() {
        // Counts child adapters, not items.
        return adapters.size();
    }

    @Override
    public final Adapter getChildAdapter(int position) {
        return (Adapter) adapters.get(position);
    }

    /**
     * A combination of {@link ListAdapter} and {@link SpinnerAdapter}, for use in
     * contexts that could use either. The entire interface is simply a union of
     * methods in the member interfaces <tt>ListAdapter</tt> and
     * <tt>SpinnerAdapter</tt>.
     */
    public interface ListSpinnerAdapter extends ListAdapter, SpinnerAdapter {
    }

}
