/*
 * Bottom-anchored dialog showing a grid of share targets from GridViewAdapter, with a title and a
 * visible cancel button that closes it. The constructor builds everything, so the dialog is ready
 * to show once created. mContext, gridView and gridAdapter are package-visible so that
 * MoreInfoActivity can swap in a fresh adapter before showing it again.
 */
package com.android.email.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.android.email.R;

public class ShareDialog extends Dialog {

    Context mContext;

    private TextView titleView;
    private TextView cancelButton = null;
    private TextView confirmButton = null;

    GridView gridView;
    GridViewAdapter gridAdapter;
    /**
     * Both counts are read from integer resources in the constructor.
     */
    private int columnCount;
    private int rowCount;

    /**
     * Field initializers run before the constructor body, so the listener already exists when the
     * buttons are wired.
     */
    private View.OnClickListener clickListener = new ShareDialog$1(this);

    public ShareDialog(Context context) {
        super(context,R.style.bottom_dialog);
        mContext = context;
        setContentView(R.layout.dialog_share_buttom);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.app_share_to);

        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(clickListener);

        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(clickListener);

        gridView = (GridView) findViewById(R.id.gridview);
        gridAdapter = new GridViewAdapter(mContext, this);
        gridView.setAdapter(gridAdapter);
        gridView.setVisibility(View.VISIBLE);

        columnCount = mContext.getResources().getInteger(R.integer.bottom_dialog_share_columns);
        rowCount = mContext.getResources().getInteger(R.integer.bottom_dialog_share_rows);

        // INVISIBLE rather than GONE keeps the confirm button's space in the layout while only
        // cancel can be pressed.
        confirmButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        // Bottom gravity with full width and content height makes the window a sheet along the
        // screen's bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window is told about touches outside it, and the alternate-focus flag inverts how it
        // relates to the input method.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
