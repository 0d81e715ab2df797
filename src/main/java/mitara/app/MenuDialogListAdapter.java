/*
 * Adapts a list of text items to list rows, pairing each row with the click listener at the same
 * index in a second list. A tap dismisses mDialog when set, then calls that row's listener.
 */
package mitara.app;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mitara.widget.R;

public class MenuDialogListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Package-visible so the owning dialog can assign itself; while null, taps dismiss nothing.
     */
    Dialog mDialog;
    private List mValues;
    /**
     * Items must be View.OnClickListener, at least as many as there are values.
     */
    private List mViewOnClickListeners;

    public MenuDialogListAdapter(Context context, List values, List viewOnClickListeners) {
        mContext = context;
        mValues = values;
        mViewOnClickListeners = viewOnClickListeners;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TextView view;
        if (convertView == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(
                    R.layout.menu_dialog_list_item, null);
        } else {
            view = (TextView) convertView;
        }
        view.setText((CharSequence) getItem(position));
        // A new listener replaces any left on a recycled row, so a reused view never fires its old
        // position's listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ((View.OnClickListener) mViewOnClickListeners.get(position)).onClick(view);
            }
        });
        return view;
    }

}
