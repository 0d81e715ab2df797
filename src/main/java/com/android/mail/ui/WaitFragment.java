/*
 * Shows a centered progress spinner with a line of text under it, built in code rather than from a
 * layout. The factories put the account and a loading flag in the arguments bundle, onCreateView
 * reads them back and fills the text, and updateAccount changes the account and refreshes the text
 * once the view exists.
 */
package com.android.mail.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.providers.Account;

/**
 * Stands in for a screen while it waits: for an account to be ready, or for what it loads.
 */
public class WaitFragment extends Fragment {
    private Account mAccount;
    private boolean mLoading;
    private TextView mText;

    /** Waits for the account's folders. */
    public static WaitFragment newInstance(Account account, boolean expectingMessages) {
        // The loading flag is false, so the text names the account whenever one is given.
        return create(account, false);
    }

    /** Waits while something is loaded for the given action. */
    public static WaitFragment newLoadingInstance(Account account, boolean expectingMessages,
            boolean waitingForAccount, int loadAction) {
        // The loading flag is the opposite of waitingForAccount, so while the account is awaited
        // the text names it, and otherwise it shows the loading text.
        return create(account, !waitingForAccount);
    }

    private static WaitFragment create(Account account, boolean loading) {
        WaitFragment fragment = new WaitFragment();
        Bundle args = new Bundle();
        args.putParcelable("account", account);
        args.putBoolean("loading", loading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // The fields are filled from the arguments each time the view is built, not when the
        // fragment is created.
        mAccount = getArguments().getParcelable("account");
        mLoading = getArguments().getBoolean("loading");
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.addView(new ProgressBar(getActivity()));
        mText = new TextView(getActivity());
        view.addView(mText);
        showText();
        return view;
    }

    public void updateAccount(Account account) {
        mAccount = account;
        // Until onCreateView has run there is no text view to update.
        if (mText != null) {
            showText();
        }
    }

    private void showText() {
        // The loading text is shown when loading or when there is no account; otherwise the text
        // includes the account's name.
        mText.setText(mLoading || mAccount == null ? getString(R.string.wait_loading)
                : getString(R.string.wait_for_account, mAccount.name));
    }
}
