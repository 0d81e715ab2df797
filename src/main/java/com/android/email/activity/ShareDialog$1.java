/*
 * Dismisses the ShareDialog it was given; that dialog attaches it to its cancel and confirm
 * buttons.
 */
package com.android.email.activity;

import android.view.View;

class ShareDialog$1 implements View.OnClickListener {

    private ShareDialog dialog;

    ShareDialog$1(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
