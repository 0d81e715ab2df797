package com.android.mail.compose;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in a recipient row: a separator turns the addresses typed into chips, other text looks
 * up matching contacts.
 */
class ComposeActivity$24 implements TextWatcher {
    private final ComposeActivity activity;

    ComposeActivity$24(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length > 0 && ComposeActivity.addressSeparatorPattern.matcher(
                s.subSequence(length - 1, length)).matches()) {
            activity.commitFocusedRecipient(false);
            activity.hideContactList();
        } else {
            activity.searchContacts(s.toString().trim());
        }
    }
}
