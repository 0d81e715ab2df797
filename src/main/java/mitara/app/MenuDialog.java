package mitara.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import mitara.widget.R;

public class MenuDialog extends Dialog {
    private Context mContext;
    private TextView mMenuTitle;
    private TextView mMenuTitle1;
    private ListView mList;
    private TextView mBottomButton;

    /**
     * Both title views carry the title; the one-hand-mode setting decides which one shows.
     */
    public void setTitle(int titleId) {
        mMenuTitle.setText(titleId);
        mMenuTitle1.setText(titleId);
    }

    public void setTitle(CharSequence title) {
        mMenuTitle.setText(title);
        mMenuTitle1.setText(title);
    }

    /**
     * Shows the list; a tapped row dismisses the dialog before its listener runs.
     */
    public void setListAdapter(MenuDialogListAdapter adapter) {
        mList.setVisibility(View.VISIBLE);
        mList.setAdapter(adapter);
        adapter.mDialog = this;
    }

    /**
     * Shows the bottom button; a tap dismisses the dialog before the listener runs.
     */
    public void setBottomButton(int textId, View.OnClickListener listener) {
        mBottomButton.setVisibility(View.VISIBLE);
        mBottomButton.setText(textId);
        mBottomButton.setOnClickListener(new MenuDialog$2(this, listener));
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Settings.Global is read only above API 16; the value defaults to 1 when absent, on older
        // versions, or if the read throws.
        if (hasFocus) {
            // 初始化onehand状态
            int oneHandMode = 1;
            try {
                if (Build.VERSION.SDK_INT > 16) {
                    oneHandMode = Settings.Global.getInt(mContext.getContentResolver(),
                            "one_hand_mode", 1);
                }
            } catch (Exception e) {
            }
            // Only 0 shows mMenuTitle; any other value shows mMenuTitle1. INVISIBLE keeps each
            // title's space in the layout.
            if (oneHandMode == 0) {
                mMenuTitle.setVisibility(View.VISIBLE);
                mMenuTitle1.setVisibility(View.INVISIBLE);
            } else {
                mMenuTitle.setVisibility(View.INVISIBLE);
                mMenuTitle1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A full-width menu at the bottom of the screen: title, list, bottom button and two fixed
     * items that only dismiss it.
     */
    public MenuDialog(Context context) {
        super(context, R.style.MenuDialogTheme);
        mContext = context;
        setContentView(R.layout.menu_dialog);
        mMenuTitle = (TextView) findViewById(R.id.title);
        mMenuTitle1 = (TextView) findViewById(R.id.title_one_hand);
        mList = (ListView) findViewById(R.id.list);
        mBottomButton = (TextView) findViewById(R.id.bottom_button);
        findViewById(R.id.first_item).setOnClickListener(new MenuDialog$1(this));
        findViewById(R.id.second_item).setOnClickListener(new MenuDialog$1(this));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
