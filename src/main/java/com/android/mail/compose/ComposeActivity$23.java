package com.android.mail.compose;

/**
 * Enter in the Cc row with text that is not one address: the addresses in it become chips,
 * and what is not an address stays, marked, for the user to mend.
 */
class ComposeActivity$23 implements RecipientView.OnEnterCickedListener {
    private final ComposeActivity activity;

    ComposeActivity$23(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnterClicked() {
        activity.commitFocusedRecipient(false);
    }
}
