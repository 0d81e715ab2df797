package com.draberen.feedbackhelper.utils;

import android.view.View;

import com.draberen.feedbackhelper.FeedbackActivity;
import com.draberen.feedbackhelper.ReportProblemDescriptionFragment;

class ScreenShotsAdapter$2 implements View.OnClickListener {
    private ScreenShotsAdapter adapter;

    ScreenShotsAdapter$2(ScreenShotsAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        ((View)v.getParent()).setEnabled(false);
        // Records which cell was tapped so the picked image can go to that position.
        FeedbackActivity.mSelectIndex = Integer.parseInt(v.getTag().toString());
        ReportProblemDescriptionFragment.selectPicture(this.adapter.mContext, 1000, "image/*", false);
        this.adapter.mHandler.postDelayed(new ScreenShotsAdapter$2$1(this, v), 700);
    }
}
