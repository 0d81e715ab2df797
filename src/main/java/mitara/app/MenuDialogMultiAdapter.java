/*
 * Adapts a list of CharSequence items to rows inflated from the multi-item layout, reusing a
 * supplied convertView instead of inflating again. It sets no click listeners, so selection is
 * left to the list view.
 */
package mitara.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mitara.widget.R;

/**
 * 列表adapter
 */
public class MenuDialogMultiAdapter extends BaseAdapter {
    private List mList;
    private LayoutInflater mInflater;

    public MenuDialogMultiAdapter(Context context, List list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.menu_dialog_list_multi_item, null);
        }
        // The layout's root must be a TextView, or this cast fails.
        TextView viewtText = (TextView) view;
        viewtText.setText((CharSequence) getItem(position));
        return view;
    }
}
