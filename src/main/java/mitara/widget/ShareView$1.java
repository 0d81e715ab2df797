/*
 * Listener for the cancel button: dismisses the dialog it was built with, but only while that
 * dialog is showing.
 */
package mitara.widget;

import android.view.View;

/** 点击时关闭分享对话框 */
class ShareView$1 implements View.OnClickListener {
    private ShareView shareView;

    ShareView$1(ShareView shareView) {
        this.shareView = shareView;
    }

    @Override
    public void onClick(View v) {
        if (shareView.isShowing()) {
            shareView.dismiss();
        }
    }
}
