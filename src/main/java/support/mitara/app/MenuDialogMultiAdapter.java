/*
 * Turns a list of text items into plain rows inflated from the multi-item layout, with no click
 * handling; each row's id is its position.
 */
package support.mitara.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import mitara.widget.R;

public class MenuDialogMultiAdapter extends BaseAdapter{
	public MenuDialogMultiAdapter(Context context, List list) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Recycled rows are reused; each element must be a CharSequence and the row root a
		// TextView, or the casts fail.
		if (convertView == null) {
			view = inflater.inflate(R.layout.menu_dialog_list_multi_item, null);
		} else {
			view = convertView;
		}
		TextView textView = (TextView) view;
		textView.setText((CharSequence) list.get(position));
		return textView;
	}

	private List list = null;
	private LayoutInflater inflater;
}
