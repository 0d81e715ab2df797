package com.android.mail.compose;

import android.view.View;

/**
 * "Don't save" of the leaving dialog: asks whether to discard the message.
 */
class ComposeActivity$10 implements View.OnClickListener {
    private final ComposeActivity activity;

    ComposeActivity$10(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new ComposeActivity$DiscardConfirmDialogFragment().show(activity.getFragmentManager(),
                "discard confirm");
    }
}
