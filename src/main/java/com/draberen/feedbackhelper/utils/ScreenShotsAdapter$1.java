/*
 * Delete-button listener that removes the screenshot at the clicked view's tagged index and
 * refreshes the grid; intValue forces removal by position rather than by object.
 */
package com.draberen.feedbackhelper.utils;

import android.view.View;

class ScreenShotsAdapter$1 implements View.OnClickListener {
    private ScreenShotsAdapter adapter;

    ScreenShotsAdapter$1(ScreenShotsAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        this.adapter.shotsFiles.remove(((Integer)v.getTag()).intValue());
        this.adapter.notifyDataSetChanged();
    }
}
