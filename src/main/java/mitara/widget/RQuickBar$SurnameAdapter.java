/*
 * Supplies surname cells to the grid. Each cell is a TextView of cellWidth by cellHeight, and its
 * background depends on its place within a row of eight, matching the popup's eight-column limit.
 */
package mitara.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

final class RQuickBar$SurnameAdapter extends BaseAdapter {
    private RQuickBar owner;
    private Context context;
    private List<String> surnames;

    public RQuickBar$SurnameAdapter(RQuickBar owner, Context context, List<String> surnames) {
        super();
        this.owner = owner;
        this.context = context;
        this.surnames = surnames;
    }

    @Override
    public final int getCount() {
        return surnames == null ? 0 : surnames.size();
    }

    @Override
    public final Object getItem(int position) {
        return surnames == null ? null : surnames.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public final View getView(
            final int position, final View convertView, ViewGroup parent) {
        // Recycled views keep their earlier layout params; only newly inflated views get the cell
        // size.
        View popupItem = convertView;
        if (convertView == null) {
            popupItem = LayoutInflater.from(context).
                    inflate(R.layout.surname_popup_item, null);
            popupItem.setLayoutParams(new AbsListView.LayoutParams(owner.cellWidth, owner.cellHeight));
        }
        // The column within the eight-wide row picks the background. A column-0 item that is also
        // the last one gets the special drawable, and other column-0 items get the right one.
        // Column 7 or the last item gets the left one, and the rest get the middle one. Example:
        // with 10 surnames, position 8 gets right and position 9 gets left.
        int index = position % 8;
        if (index == 0 && position == getCount() - 1) {
            popupItem.setBackgroundResource(R.drawable.surname_popup_item_special);
        } else if (index == 0) {
            popupItem.setBackgroundResource(R.drawable.surname_popup_item_right);
        } else {
            if (index == 7 || position == getCount() -1) {
                popupItem.setBackgroundResource(R.drawable.surname_popup_item_left);
            } else {
                popupItem.setBackgroundResource(R.drawable.surname_popup_item_middle);
            }
        }
        ((TextView) popupItem).setText(String.valueOf(surnames.get(position)));
        return popupItem;
    }
}
