package mitara.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

public class MenuDialog extends Dialog {
    private Context mContext;
    private TextView mMenuTitle;
    private TextView mMenuTitle1;

    public void setTitle(int titleId) {
        mMenuTitle.setText(titleId);
    }

    public void setTitle(CharSequence title) {
        mMenuTitle.setText(title);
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

    protected MenuDialog() {
        super(null);
    }
}
