/*
 * Holds the state behind a from-address picker: merged accounts, their flattened reply-from
 * entries with a parallel array of addresses, and the selected entry. setAccounts rebuilds the
 * entries and addresses. updateSelection maps selectedAccount back to its index. The click and
 * dismiss listeners write checkedItem, selectedAccount and showing directly.
 */
package com.android.mail.compose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.mail.providers.Account;
import com.android.mail.providers.ReplyFromAccount;
import com.android.mail.utils.AccountUtils;
import com.google.common.collect.Lists;

import java.util.List;

@SuppressLint("ValidFragment")
public class FromAddressDialog {
    public Context mContext;
    int selectedPosition;
    private List<Account> accounts;
    String[] addresses;
    FromAddressDialog$OnAccountSelectListener accountSelectListener;
    public boolean showing;
    ReplyFromAccount selectedAccount;
    final List<ReplyFromAccount> replyFromAccounts = Lists.newArrayList();
    int checkedItem;

    public FromAddressDialog(Context context) {
        mContext = context;
    }

    /**
     * This counts entries until one matches selectedAccount on both name and address, so the count
     * ends up being the match's index.
     */
    void updateSelection() {
        if (selectedAccount != null) {
            checkedItem = 0;
            for (ReplyFromAccount from : replyFromAccounts) {
                if (!TextUtils.equals(selectedAccount.name,
                        from.name) || !TextUtils.equals(selectedAccount.address, from.address)) {
                    checkedItem++;
                } else {
                    break;
                }
            }
            // With no match, the count equals the size (for example 3 of 3), so the first entry
            // becomes the selection, which needs a non-empty list.
            if (checkedItem >= replyFromAccounts.size()) {
                checkedItem = 0;
                selectedAccount = replyFromAccounts.get(checkedItem);
            }
            selectedPosition = checkedItem;
        }
    }

    public final void setAccounts(Account[] accountObjs) {
        accounts = AccountUtils.mergeAccountLists(accounts, accountObjs, true);
        // A null or empty merge leaves the previous entries and addresses in place.
        if (accounts != null && accounts.size() != 0) {
            replyFromAccounts.clear();
            for (Account acct : accounts) {
                replyFromAccounts.addAll(acct.getReplyFroms());
            }
            int N = replyFromAccounts.size();
            addresses = new String[N];
            // addresses[i] always corresponds to replyFromAccounts.get(i), so an index from the
            // list selects the matching address.
            for (int i = 0; i < N; i++) {
                addresses[i] = replyFromAccounts.get(i).address;
            }
        }
    }
}
