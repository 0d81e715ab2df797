package com.android.mail.compose;

import android.view.View;

/**
 * "Save draft" of the leaving dialog: the draft is saved and the screen closes.
 */
class ComposeActivity$9 implements View.OnClickListener {
    private final ComposeActivity activity;

    ComposeActivity$9(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestSave();
        activity.finish();
    }
}
