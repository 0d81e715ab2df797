package com.android.mail.browse;

import com.android.mail.providers.Account;

/** Gives the views of a conversation the account it is shown for. */
public interface ConversationAccountController {
    Account getAccount();
}
