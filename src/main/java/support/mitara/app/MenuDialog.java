/*
 * Shows a full-width menu dialog anchored to the bottom of the screen, with a title, two fixed
 * items, an optional list and an optional bottom button. Tapping a fixed item, a list row or the
 * bottom button dismisses the dialog. List rows get this through the back-reference set in
 * setListAdapter, and the bottom button runs its listener after dismissing.
 */
package support.mitara.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import mitara.widget.R;

public class MenuDialog extends Dialog{
	private Context mContext = null;
	private TextView titleView = null;
	public TextView firstItem = null;
	public TextView secondItem = null;
	public TextView bottomButton = null;
	private ListView listView = null;
	public MenuDialog(Context context) {
		super(context, R.style.MenuDialogTheme);
		mContext = context;
		setContentView(R.layout.menu_dialog);
		titleView = (TextView) this.findViewById(R.id.title);
		firstItem = (TextView) this.findViewById(R.id.first_item);
		// dismissListener is a field initializer, so it is already assigned when this constructor
		// body runs.
		firstItem.setOnClickListener(dismissListener);
		secondItem = (TextView) this.findViewById(R.id.second_item);
		secondItem.setOnClickListener(dismissListener);
		bottomButton = (TextView) this.findViewById(R.id.bottom_button);
		listView = (ListView) this.findViewById(R.id.list);
		listView.setDividerHeight(0);
		// Pins the window to the bottom of the screen at full width; the flags let it receive
		// outside-touch events and change how it relates to the input method.
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	private View.OnClickListener dismissListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	public final void setListAdapter(MenuDialogListAdapter adapter) {
		listView.setVisibility(View.VISIBLE); 
		listView.setAdapter(adapter);
		listView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		listView.setBackgroundResource(R.drawable.menu_dialog_background);
		// Lets the adapter dismiss this dialog before it runs a row's click listener.
		adapter.dialog = this;
	}
	public final void setBottomButton(int resId, final View.OnClickListener listener) {
		final CharSequence text = mContext.getText(resId);
		bottomButton.setVisibility(View.VISIBLE);
		bottomButton.setText(text);
		bottomButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismisses first, then runs the caller's listener with the clicked view.
				dismiss();
				listener.onClick(v);
			}
		});
	}
	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

    // Focus changes are deliberately ignored.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
