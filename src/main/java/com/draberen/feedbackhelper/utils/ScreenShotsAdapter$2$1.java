/*
 * Runnable that re-enables the parent of the tapped view, undoing the disable that the pick
 * listener applied before its delay.
 */
package com.draberen.feedbackhelper.utils;

import android.view.View;

class ScreenShotsAdapter$2$1 implements Runnable {
    private View targetView;
    
    ScreenShotsAdapter$2$1(ScreenShotsAdapter$2 listener, View targetView) {
        this.targetView = targetView;
    }

    public void run() {
        ((View)this.targetView.getParent()).setEnabled(true);
    }
}
