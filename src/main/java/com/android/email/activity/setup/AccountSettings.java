package com.android.email.activity.setup;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;

import java.util.ArrayList;

/**
 * The settings: the general settings (GeneralPreferences) and, from an account's row, that
 * account's settings (AccountSettingsFragment). Android starts it from the account_preferences
 * of the app's system accounts.
 */
public class AccountSettings extends Activity implements AccountSettingsFragment.Callback {
    /** The general settings set up their account rows again the next time their view is built. */
    boolean reloadAccounts;
    /** While an account's screen is shown, Back returns to the general settings and reloads their rows. */
    boolean interceptBack;
    final ArrayList<AccountSettings$EmailAccountObserver> accountObservers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GeneralPreferences()).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AccountSettingsFragment) {
            ((AccountSettingsFragment) fragment).callback = this;
        }
        if (fragment instanceof AccountSettings$EmailAccountObserver) {
            accountObservers.add((AccountSettings$EmailAccountObserver) fragment);
            interceptBack = true;
        }
    }

    /** Back from an account's screen pops it; the general settings reload their rows if it asks. */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            reloadAccounts |= interceptBack;
            interceptBack = false;
            accountObservers.clear();
            getFragmentManager().popBackStackImmediate();
            return;
        }
        super.onBackPressed();
    }

    /** The incoming and outgoing rows open the account's server settings. */
    @Override
    public void onIncomingSettings(Account account) {
        AccountSetupInOutServer.start(this, new SetupData(3, account));
    }

    @Override
    public void onOutgoingSettings(Account account) {
        AccountSetupInOutServer.start(this, new SetupData(3, account));
    }

    @Override
    public void onFieldChanged(Account account, String key, Object value) {
    }

    /**
     * The account is gone: back to the general settings, once the fragment manager is free (this
     * can come from the account screen's onResume).
     */
    @Override
    public void onAccountUnavailable() {
        interceptBack = false;
        accountObservers.clear();
        getFragmentManager().popBackStack();
    }
}
