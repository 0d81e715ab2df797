/*
 * Drives the server settings screen of account setup, then carries a new account through saving,
 * account-manager registration, service start and final navigation. onCreate wires the hosted
 * server fragment, may start an automatic settings check, and prefixes the receive address; the
 * fragment reports back through onSetupStep and onSetupResult. saveAndCheckAccount commits the
 * account off the UI thread and registers it with the account manager, whose reply arrives in
 * accountCallback. runBackgroundSetup, finalizeAccount and FinalSetupTask then run in turn, with
 * security screens fitted in through onActivityResult, until completeSetup opens the next screen.
 * Every step reads and changes setupData.account and its flags.
 */
package com.android.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.email.R;
import com.android.email.activity.ActivityHelper;
import com.android.email.activity.UiUtilities;
import com.android.email.provider.AccountBackupRestore;
import com.android.email.provider.EmailProvider;
import com.android.email.service.EmailServiceUtils;
import com.android.email.service.EmailServiceUtils$EmailServiceInfo;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.service.EmailServiceProxy;
import com.android.emailcommon.utility.Utility;
import com.android.mail.preferences.AccountPreferences;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.utils.LogUtils;

import java.io.IOException;

import support.mitara.app.SmartisanProgressDialog;

/**
 * Serves as the server fragment's callback and as the size listener of serverLayout, whose reports
 * decide whether the back button acts at once or after a delay.
 */
public class AccountSetupInOutServer extends AccountSetupActivity implements AccountServerBaseFragment$Callback, CustomRelativeLayout$OnSizeChangedListener{

    /**
     * Looked up from the receive protocol in onCreate, and looked up again in saveAndCheckAccount
     * because setupData may have been replaced by then.
     */
    private EmailServiceUtils$EmailServiceInfo serviceInfo;

    private Button nextButton;

    /**
     * Saved in onSaveInstanceState so that a recreated activity does not start the automatic check
     * a second time.
     */
    private boolean startedAutoDiscovery;
    /**
     * Set only when the fragment reports step mode 4; FinalSetupTask then opens the auto-discover
     * security screen instead of calling completeSetup directly.
     */
    boolean autoDiscovered;

    AccountServerBaseFragment serverFragment;
    private SmartisanProgressDialog progressDialog;
    CustomRelativeLayout serverLayout;

    /**
     * Starts this screen from the given activity with setupData attached as an extra of a
     * ForwardingIntent.
     */
    public static void start(Activity from, SetupData setupData) {
        Intent intent = new ForwardingIntent(from, AccountSetupInOutServer.class);
        intent.putExtra("com.draberen.email.setupdata", setupData);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyWindowFlag(this);

        HostAuth recvAuth = setupData.account.hostAuthRecv;
        serviceInfo = EmailServiceUtils.getServiceInfo(this, recvAuth.protocol);
        setContentView(R.layout.account_setup_server);

        // The layout must contain this fragment; registering the activity as its callback lets the
        // fragment reach showCheckSettings, setNextEnabled and onSetupStep here.
        serverFragment = (AccountServerBaseFragment) getFragmentManager().findFragmentById(R.id.account_server_base);
        serverFragment.setCallback(this);

        serverLayout = (CustomRelativeLayout) UiUtilities.findRequiredView(this, R.id.server_layout);
        serverLayout.setOnSizeChangedListener(this);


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
                // The check starts on its own only when defaultFlag is set and both login and
                // password are non-null; empty strings still count as present.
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

        // Prefix a new account's server address with the service's host prefix, if it has one;
        // the settings of an account (mode 3) show the stored address.
        String domain = serviceInfo.hostPrefix;
        // Example: with prefix "mail", the address "example.com" becomes "mail.example.com", while
        // "mail.example.com" is left as it is, so a recreated activity does not add the prefix
        // twice.
        if (domain != null && setupData.mode != 3 && !recvAuth.address.startsWith(domain + ".")) {
            recvAuth.address = domain + "." + recvAuth.address;
        }

        // Reset on every creation; only onSetupStep with mode 4 sets it again.
        autoDiscovered = false;


        // The left button goes back one step; it and the next button share clickListener, which
        // dispatches on the view id.
        Button skipButton = (Button) findViewById(R.id.left_bottom).findViewById(R.id.back);
        skipButton.setText(getResources().getString(R.string.last_step));
        skipButton.setOnClickListener(clickListener);

        nextButton = (Button) findViewById(R.id.right_bottom).findViewById(R.id.next_step);
        nextButton.setOnClickListener(clickListener);

        final TextView mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setText(getResources().getString(R.string.setup_email_server));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Remember whether we started autodiscover
        outState.putBoolean(STATE_KEY_STARTED_AUTO_DISCOVERY, startedAutoDiscovery);
    }

    /**
     * Handle result from AccountCheckSettingsFragment
     */
    public final void onSetupResult(int result, SetupData setupData) {
        this.setupData = setupData;

        // Result 2 closes the screen and result 0 asks the fragment to move on; any other value
        // leaves the screen unchanged.
        if (result == 2) {
            finish();
        } else if (result == 0) {
            serverFragment.onNext();
        }
    }
    
    @Override
    public final void showCheckSettings(int mode, AccountServerBaseFragment fragment) {
        // The checking fragment is added without a container and pushed onto the back stack, so
        // pressing back pops it before it leaves this activity.
        AccountCheckSettingsFragment checkingFragment = AccountCheckSettingsFragment.newInstance(mode, fragment);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(checkingFragment, "AccountCheckStgFrag");
        transaction.addToBackStack("back");
        transaction.commit();
    }

    @Override
    public final void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        // A disabled button is dimmed to 60% opacity.
        nextButton.setAlpha(enabled ? 1f : 0.6f);
    }

    @Override
    public final void onSetupStep(int mode, SetupData setupData) {
        this.setupData = setupData;
        // Modes other than 0 and 4 are ignored; mode 4 differs only in marking the account as
        // auto-discovered before taking the same save path.
        switch (mode) {
            case 0:
                saveAndCheckAccount();
                break;
            case 4:
                autoDiscovered = true;
                saveAndCheckAccount();
                break;
        }
    }

    private void saveAndCheckAccount() {
        final Account account = setupData.account;

        // Refreshed from the current setupData, which onSetupStep may have just replaced.
        serviceInfo = EmailServiceUtils.getServiceInfo(getApplicationContext(), account.hostAuthRecv.protocol);
        // An already saved account skips the whole save and registration path, so no progress
        // dialog is shown and no account-manager request is made.
        if(account.isSaved()) return;

        if (account.hostAuthRecv == null) {
            throw new IllegalStateException("in AccountSetupOptions with null mHostAuthRecv");
        }

        // Bit 0x100 is cleared and then set again only when the service offers attachment preload;
        // for example, flags 0x101 with no preload become 0x001.
        int newFlags = account.flags & ~0x100;
        int securityFlags = 0;
        if (serviceInfo.offerAttachmentPreload) {
            securityFlags |= 0x100;
        }
        account.flags = newFlags | securityFlags;

        if (serviceInfo.offerLookback) {
            account.syncLookback = 3;
        }

        // "-2" falls back to 5 for every protocol except EAS
        String syncInterval = MailPrefs.get(this).getCheckFrequency();
        // Examples: "-2" with protocol "imap" gives 5, "15" gives 15, and "-2" with "eas" gives -2
        // through Integer.valueOf; a non-numeric value throws NumberFormatException.
        if (syncInterval.equals("-2")
                && !"eas".equals(serviceInfo.protocol)) {
            account.syncInterval = 5;
        } else {
            account.syncInterval = Integer.valueOf(syncInterval);
        }

        // Mark the account as incomplete until the account manager has added it
        account.flags |= 0x10;

        // Carry over the security policy, if there is one
        if (setupData.policy != null) {
            account.flags |= 0x20;
            account.policy = setupData.policy;
        }

        // Copied into finals so that the background runnable uses the values from this call.
        final boolean calendar = serviceInfo.syncCalendar;
        final boolean contacts = serviceInfo.syncContacts;

        // Dismissed from accountCallback on both success and failure, unless the activity has
        // already been destroyed.
        progressDialog = new SmartisanProgressDialog(this);
        progressDialog.setMessage(getString(R.string.setup_account_service));
        progressDialog.show();

        // Runs off the UI thread; the commit comes before the account-manager request within the
        // same runnable, and the outcome arrives through accountCallback.
        Utility.runAsync(new Runnable() {
            @Override
            public void run() {
                AccountSettingsUtils.commitSettings(AccountSetupInOutServer.this, account);
                EmailServiceUtils.setupAccountManagerAccount(
                        AccountSetupInOutServer.this, account, true, calendar, contacts, accountCallback);

                // Notifications are switched on for the address before the account manager has
                // answered.
                AccountPreferences pref = new AccountPreferences(AccountSetupInOutServer.this, account.emailAddress);
                pref.setNotificationsEnabled(true);
            }
        });
    }

    /**
     * Async Task that saves the account's names, backs up the accounts and checks whether the
     * account is on security hold.
     */
    private class FinalSetupTask extends AsyncTask<Void, Void, Boolean> {

        private final Account account;
        private final Context mContext;
        /**
         * Kept so that onPostExecute can launch the security screens or call completeSetup on the
         * activity.
         */
        private AccountSetupInOutServer server;

        public FinalSetupTask(AccountSetupInOutServer server, Account account) {
            this.server = server;
            this.account = account;
            mContext = server;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Update the account in the database
            ContentValues cv = new ContentValues();
            cv.put("displayName", account.displayName);
            cv.put("senderName", account.senderName);
            // Only the two name columns are written; the notify afterwards tells observers of the
            // all-accounts URI to reload.
            account.update(mContext, cv);
            server.getContentResolver().notifyChange(
                    EmailProvider.UIPROVIDER_ALL_ACCOUNTS_NOTIFIER, null);
            
            AccountBackupRestore.backup(server);
            // The hold check runs after the backup, and its result chooses the next screen in
            // onPostExecute.
            return Account.isSecurityHold(mContext, account.id);
        }

        @Override
        protected void onPostExecute(Boolean isSecurityHold) {
            // A cancelled task launches nothing.
            if (isCancelled()) return;
            // A security hold takes priority over auto-discovery; both paths use request code 0,
            // which onActivityResult answers with completeSetup.
            if (isSecurityHold) {
                Intent acctIntent = AccountSecurity.actionUpdateSecurityIntent(server,
                        account.id, false);
                
                server.startActivityForResult(acctIntent, 0);
            } else {
                if (server.autoDiscovered) {
                    Intent acctIntent = AccountSecurity.actionAutoDiscoverSecurityIntent(server,
                            account.id, false, server.autoDiscovered);
                    server.startActivityForResult(acctIntent, 0);
                } else {
                    server.completeSetup();
                }
            }
        }
    }

    /**
     * Reached after account-manager success, or when the policy screen returns with request code
     * 1; the thread-pool executor runs it alongside other AsyncTasks rather than queued behind
     * them.
     */
    final void runBackgroundSetup() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                final Account account = setupData.account;
                // Clear the policy flag
                account.flags &= ~0x20;
                AccountSettingsUtils.commitSettings(AccountSetupInOutServer.this, account);
                MailActivityEmail.setServicesEnabledSync(AccountSetupInOutServer.this);
                EmailServiceUtils.startService(AccountSetupInOutServer.this,
                        account.hostAuthRecv.protocol);
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                // Runs on the UI thread, which finalizeAccount needs because it touches the next
                // button.
                finalizeAccount();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * All done with account creation. Save it away.
     */
    public final void finalizeAccount() {
        // disable the next button to prevent double taps
        setNextEnabled(false);
        // Launch async task
        Account account = setupData.account;
        // A non-empty extraInfo replaces displayName. senderName is always overwritten by mName,
        // even when that is null.
        String sync = setupData.extraInfo;
        if (!TextUtils.isEmpty(sync)) {
            account.displayName = sync;
        }
        account.senderName = setupData.mName;
        // FinalSetupTask writes these two names to the database, then chooses between the security
        // screens and completeSetup.
        new FinalSetupTask(this, account)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Callback as AccountManager request completes. On success the setup goes on; on failure
     * an error dialog is shown.
     */
    AccountManagerCallback accountCallback = new AccountManagerCallback() {
        @Override
        public void run(AccountManagerFuture future) {
            try {
                // getResult throws on cancellation, I/O or authenticator failure, and each of
                // these falls through to the error dialog below.
                future.getResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed only while the activity is alive; the rest of
                        // the step runs in either case.
                        if (!isDestroyed()) {
                            progressDialog.dismiss();
                        }
                        AccountAuthenticatorResponse response = setupData.authenticatorResponse;
                        if (response != null) {
                            // The response is answered once and then cleared, so it cannot be
                            // answered a second time.
                            response.onResult(null);
                            setupData.authenticatorResponse = null;
                        }
                        Account account = setupData.account;
                        // Clearing bit 0x10 and committing stores the account as complete now that
                        // the account manager holds it.
                        account.flags &= ~0x10;
                        AccountSettingsUtils.commitSettings(
                                AccountSetupInOutServer.this, account);
                        // With the policy bit set, the security screen runs first, and request
                        // code 1 resumes setup through runBackgroundSetup.
                        if ((account.flags & 0x20) != 0) {
                            startActivityForResult(
                                    AccountSecurity.actionUpdateSecurityIntent(AccountSetupInOutServer.this,
                                            account.id, false),
                                    1);
                        } else {
                            // run background setup stage
                            runBackgroundSetup();

                            // The folder list request is sent at once, while runBackgroundSetup
                            // may still be running on another thread.
                            EmailServiceProxy service =
                                    EmailServiceUtils.getServiceForAccount(
                                            AccountSetupInOutServer.this, account.id);
                            try {
                                service.updateFolderList(account.id);
                            } catch (RemoteException e) {
                                // Ignored
                            }
                        }
                    }
                });
                // Returning here keeps the failure dialog below from also appearing after success.
                return;
            } catch (OperationCanceledException e) {
                LogUtils.d(Logging.LOG_TAG, "addAccount was canceled");
            } catch (IOException e) {
                LogUtils.d(Logging.LOG_TAG, "addAccount failed: " + e);
            } catch (AuthenticatorException e) {
                LogUtils.d(Logging.LOG_TAG, "addAccount failed: " + e);
            }
            // If we reach this point, some variant of the addAccount call failed; show the
            // failure notification to the user
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        progressDialog.dismiss();
                    }
                    // The only button closes this screen; because the dialog is cancelable, it can
                    // also be dismissed without finishing.
                    new AlertDialog.Builder(AccountSetupInOutServer.this)
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setTitle(getString(R.string.account_setup_failed_dlg_title))
                            .setMessage(getString(R.string.account_setup_failed_dlg_auth_message_fmt,
                                    getString(R.string.system_account_exchange_title)))
                            .setCancelable(true)
                            .setPositiveButton(
                                    getString(R.string.account_setup_failed_dlg_edit_details_action),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                            .show();
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes continue whatever the resultCode: 0 comes from the FinalSetupTask security
        // screens and 1 from the policy screen in accountCallback; other codes do nothing here.
        switch (requestCode) {
        case 0:
            completeSetup();
            break;
        case 1:
            runBackgroundSetup();
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Complete setup and open the screen that fits the setup flow.
     */
    final void completeSetup() {
        Account account = setupData.account;

        new EmailAuthConfig().applyDomain(account);

        // Make this account the default one if there is none yet
        if (MailPrefs.get(this).getDefaultAccount().length() == 0) {
            MailPrefs.get(this).setDefaultAccount(account.emailAddress);
        }

        // Modes 1 and 8 each have their own finish screen, any other non-zero mode gets the
        // generic flow screen, and mode 0 gets the create-finished screen only when the account is
        // non-null; finish() runs in every case.
        if (setupData.mode == 1) {
            clearSetupStack();
            AccountSetupBasics.actionAccountCreateFinishedAccountFlow(this);
        } else if (setupData.mode == 8) {
            clearSetupStack();
            AccountSettingPreset.actionAutoDiscoverFinished(this);
        } else if (setupData.mode != 0) {
            clearSetupStack();
            AccountSettingPreset.actionFlowFinished(this);
        } else if (account != null) {
            clearSetupStack();
            AccountSettingPreset.actionAccountCreateFinished(this, account);
        }
        finish();
    }

    /**
     * Largest first value reported to onSizeReported; the back button compares the layout height
     * against it.
     */
    int maxHeight;
    /**
     * Last second value reported; a value of zero in portrait orientation makes the back button
     * wait.
     */
    int sizeChangedFlag;

    @Override
    public void onSizeReported(int w, int h) {
        // Example: reports (800, 0) and then (500, 1) leave maxHeight at 800 and sizeChangedFlag
        // at 1.
        if (maxHeight < w) {
            maxHeight = w;
        }
        sizeChangedFlag = h;
    }

    /**
     * Same key string as the one AccountSetupIncoming uses.
     */
    private final static String STATE_KEY_STARTED_AUTO_DISCOVERY =
        "AccountSetupExchange.StartedAutoDiscovery";
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next_step:
                    serverFragment.onNext();
                    break;
                case R.id.back:
                    // The keyboard is hidden first so that its closing can resize the layout
                    // before back is handled.
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Go back at once unless the soft keyboard may still be shrinking the layout
                    if (serverLayout.getHeight() >= maxHeight && (sizeChangedFlag != 0 || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
                        onBackPressed();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        }, 150);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
