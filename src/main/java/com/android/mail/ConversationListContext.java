package com.android.mail;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.mail.providers.Account;
import com.android.mail.providers.Folder;

/**
 * What a conversation list shows: an account's folder, or what a search for a query found.
 */
public class ConversationListContext {
    public final Account account;
    public final Folder folder;
    public final String searchQuery;

    public ConversationListContext(Account account, Folder folder, String searchQuery) {
        this.account = account;
        this.folder = folder;
        this.searchQuery = searchQuery;
    }

    /** Reads the bundle that ConversationListFragment.newInstance writes. */
    public static ConversationListContext forBundle(Bundle bundle) {
        bundle.setClassLoader(Account.class.getClassLoader());
        return new ConversationListContext((Account) bundle.getParcelable("account"),
                (Folder) bundle.getParcelable("folder"), bundle.getString("query"));
    }

    public static boolean isSearchResult(ConversationListContext context) {
        return context != null && !TextUtils.isEmpty(context.searchQuery);
    }
}
