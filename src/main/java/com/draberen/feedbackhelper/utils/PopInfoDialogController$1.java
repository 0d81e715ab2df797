/*
 * Click listener that dismisses the controller's dialog, reaching its package-visible dialog field
 * through the stored controller.
 */
package com.draberen.feedbackhelper.utils;

import android.view.View;

class PopInfoDialogController$1 implements View.OnClickListener {
    private PopInfoDialogController controller;

    PopInfoDialogController$1(PopInfoDialogController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        this.controller.dialog.dismiss();
    }
}
