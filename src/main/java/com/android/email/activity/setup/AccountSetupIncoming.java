/*
 * Shows the incoming server settings screen of account setup and moves on to the next setup screen
 * once the hosted server fragment reports success. onCreate wires the fragment and the two
 * buttons, may start an automatic settings check for services that use auto-discovery, and
 * prefixes the receive address with the service's host prefix. The fragment calls back through
 * showCheckSettings, setNextEnabled, onSetupStep and onSetupResult, and the last two replace
 * setupData with the one they receive.
 */
package com.android.email.activity.setup;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.email.activity.ActivityHelper;
import com.android.email.activity.UiUtilities;
import com.android.email.service.EmailServiceUtils;
import com.android.email.service.EmailServiceUtils.EmailServiceInfo;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;

/**
 * Setup screen for the incoming server settings.
 */

public class AccountSetupIncoming extends AccountSetupActivity implements View.OnClickListener, AccountServerBaseFragment.Callback {
    private EmailServiceInfo serviceInfo;

    private Button nextButton;

    /**
     * Saved across recreation so that the automatic check is not started a second time.
     */
    private boolean startedAutoDiscovery;

    private AccountServerBaseFragment serverFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyWindowFlag(this);

        HostAuth recvAuth = setupData.account.hostAuthRecv;


        serviceInfo = EmailServiceUtils.getServiceInfo(this, recvAuth.protocol);

        setContentView(2130968589);

        serverFragment = (AccountServerBaseFragment) getFragmentManager().findFragmentById(R.id.account_server_base);
        serverFragment.setCallback(this);

        nextButton = (Button) UiUtilities.findRequiredView(this, R.id.next_button);
        nextButton.setOnClickListener(this);
        UiUtilities.findRequiredView(this, R.id.back_button).setOnClickListener(this);


        // Handle auto-discover
        if (serviceInfo.usesAutodiscover) {
            startedAutoDiscovery = false;
            if (savedInstanceState != null) {
                startedAutoDiscovery =
                    savedInstanceState.getBoolean(STATE_KEY_STARTED_AUTO_DISCOVERY);
            }
            if (!startedAutoDiscovery) {
                // Start autodiscover
                startedAutoDiscovery = true;
                // Requires defaultFlag and a non-null login and password; empty strings still
                // pass.
                if (setupData.defaultFlag) {
                    Account account = setupData.account;
                    String userName = account.hostAuthRecv.login;
                    String userPassword = account.hostAuthRecv.password;
                    if (userName != null && userPassword != null) {
                        showCheckSettings(4, serverFragment);
                    }
                }
            }
        }

        // Prefix the server address with the service's host prefix, if it has one
        String domain = serviceInfo.hostPrefix;
        // Unlike AccountSetupInOutServer, the prefix is added in every mode; for example, prefix
        // "mail" turns "example.com" into "mail.example.com" and leaves "mail.example.com" as it
        // is.
        if (domain != null && !recvAuth.address.startsWith(domain + ".")) {
            recvAuth.address = domain + "." + recvAuth.address;
        }
    }

    @Override
    public void onClick(View view) {
        // Next hands control to the fragment's onNext; back behaves like the system back key.
        switch (view.getId()) {
        case R.id.next_button:
            serverFragment.onNext();
            break;
        case R.id.back_button:
            onBackPressed();
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Remember whether we started autodiscover
        outState.putBoolean(STATE_KEY_STARTED_AUTO_DISCOVERY, startedAutoDiscovery);
    }

    @Override
    public final void showCheckSettings(int mode, AccountServerBaseFragment fragment) {
        AccountCheckSettingsFragment checkingFragment = AccountCheckSettingsFragment.newInstance(mode, fragment);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(checkingFragment, "AccountCheckStgFrag");
        transaction.addToBackStack("back");
        transaction.commit();
    }

    @Override
    public final void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * Handle result from AccountCheckSettingsFragment
     */
    public final void onSetupResult(int result, SetupData setupData) {
        this.setupData = setupData;

        // Result 2 finishes the screen, result 0 advances through the fragment, and other results
        // do nothing.
        if (result == 2) {
            finish();
        } else if (result == 0) {
            serverFragment.onNext();
        }
    }

    @Override
    public final void onSetupStep(int mode, SetupData setupData) {
        this.setupData = setupData;
        // Only mode 0 is handled: SMTP services go on to the outgoing settings and keep this
        // screen on the stack, while other services go to the options screen and finish this one.
        switch (mode) {
            case 0:
                // If OK, continue to the next Activity
                if (serviceInfo.usesSmtp) {
                    AccountSetupOutgoing.actionOutgoingSettings(this, this.setupData);
                } else {
                    AccountSetupOptions.actionOptions(this, this.setupData);
                    finish();
                }
                break;
        }
    }

    /**
     * Same string value as the key used by AccountSetupInOutServer.
     */
    private final static String STATE_KEY_STARTED_AUTO_DISCOVERY =
        "AccountSetupExchange.StartedAutoDiscovery";
}
