/*
 * Supplies text rows for a MenuDialog list and pairs each string with the click listener at the
 * same index. A click first dismisses the owning dialog when MenuDialog.setListAdapter has set it,
 * then runs that listener.
 */
package support.mitara.app;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import mitara.widget.R;

public class MenuDialogListAdapter extends BaseAdapter {
	private List list = new ArrayList();
	List clickListeners = new ArrayList();
    private Context context;
    Dialog dialog = null;
    public MenuDialogListAdapter(Context context, List list, List clickListeners) {
        this.context = context;
        this.list = list;
        this.clickListeners = clickListeners;
        // The sizes must match so that every position has a listener; for example, 3 labels with 2
        // listeners throws IllegalArgumentException.
        if(list.size() != clickListeners.size()){
        	throw new IllegalArgumentException();
        }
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final TextView textView;
		// A recycled row is reused when one is passed in; the item layout's root must be a
		// TextView for the cast below.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.menu_dialog_list_item, null);
		} else {
			view = convertView;
		}
		textView = (TextView) view;
		textView.setText((CharSequence) list.get(position));
		// Setting the listener again on every call keeps a recycled row tied to its current
		// position.
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
				((View.OnClickListener)clickListeners.get(position)).onClick(textView);
			}
		});
		return textView;
	}

}
