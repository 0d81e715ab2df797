package com.android.mail.compose;

/**
 * Enter in the Bcc row with text that is not one address: the addresses in it become chips,
 * and what is not an address stays, marked, for the user to mend.
 */
class ComposeActivity$21 implements RecipientView.OnEnterCickedListener {
    private final ComposeActivity activity;

    ComposeActivity$21(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnterClicked() {
        activity.commitFocusedRecipient(false);
    }
}
