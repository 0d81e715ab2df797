package com.android.mail.compose;

/**
 * Enter in the To row with text that is not one address: the addresses in it become chips,
 * and what is not an address stays, marked, for the user to mend.
 */
class ComposeActivity$19 implements RecipientView.OnEnterCickedListener {
    private final ComposeActivity activity;

    ComposeActivity$19(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnterClicked() {
        activity.commitFocusedRecipient(false);
    }
}
