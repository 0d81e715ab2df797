package com.android.mail.compose;

import android.widget.EditText;

/**
 * A tap on a chip of the To row: the caret goes before the row's text, where Delete removes
 * the chips selected.
 */
class ComposeActivity$18 implements RecipientView.OnRecipientChipCickedListener {
    private final ComposeActivity activity;

    ComposeActivity$18(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecipientChipClicked() {
        EditText editText = activity.toRecipients.getEditText();
        editText.requestFocus();
        editText.setSelection(0);
        activity.showKeyboard(editText);
    }
}
