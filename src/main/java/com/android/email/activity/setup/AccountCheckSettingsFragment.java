/*
 * Checks an account's settings in the background and reports the outcome on the main thread.
 * onCreate shows a progress dialog and starts an AsyncTask; check returns a two-element array
 * holding a result code and a server message, which onPostExecute hands to finish. finish
 * dismisses the dialog, pops the back stack, and then does one of four things: saves the settings
 * through the target fragment, calls the host's onSetupStep, shows the duplicate dialog, or shows
 * an error dialog. The activity is cast to both SetupData$SetupDataContainer and
 * AccountServerBaseFragment$Callback, so it must implement both.
 */
package com.android.email.activity.setup;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.email.R;
import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.service.EmailServiceProxy;
import com.android.emailcommon.utility.Utility;
import com.android.mail.utils.LogUtils;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.MessagingException;

/**
 * Checks an account's settings with its servers, without a view of its own: a progress dialog
 * shows while it logs in to the incoming server (IMAP or POP3) and then to the outgoing SMTP
 * server. An address that has an account already gives the duplicate-account notice, a failed
 * login an error dialog; a check that passes tells the host (onSetupStep).
 */
public class AccountCheckSettingsFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the mode for finish to read.
     */
    private static final String ARG_MODE = "AccountCheckSettingsFragment.mode";
    private static final String DUPLICATE_TAG = "DuplicateAccountDialogFragment";

    /**
     * Result codes carried as the first element of check's array.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_DUPLICATE = 1;
    private static final int RESULT_AUTH_FAILED = 2;
    private static final int RESULT_CONNECTION_FAILED = 3;

    /**
     * Shown in onCreate and dismissed in finish.
     */
    private support.mitara.app.SmartisanProgressDialog progressDialog;

    /** Mode 3 checks incoming and outgoing settings; mode 4 is the auto-discover check. */
    public static AccountCheckSettingsFragment newInstance(int mode, AccountServerBaseFragment parent) {
        // The mode goes in the arguments and the parent is set as target fragment, so finish can
        // read both after the background check.
        AccountCheckSettingsFragment fragment = new AccountCheckSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        fragment.setTargetFragment(parent, 0);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup data and application context are read here on the main thread, so the
        // background task needs no access to the activity.
        final SetupData setupData = ((SetupData$SetupDataContainer) getActivity()).getSetupData();
        final Context context = getActivity().getApplicationContext();
        progressDialog = new support.mitara.app.SmartisanProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.account_setup_check_settings_check_incoming_msg));
        progressDialog.show();
        // The thread-pool executor runs the check alongside other tasks instead of queueing it
        // behind them on the serial executor.
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                return check(context, setupData.account);
            }

            @Override
            protected void onPostExecute(Object[] result) {
                finish((Integer) result[0], (String) result[1], setupData);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The result of the check and, for a failure, the server's message. */
    private static Object[] check(Context context, Account account) {
        // Only an unsaved account is checked for duplicates, because a saved one would match its
        // own row; any row with the same address gives RESULT_DUPLICATE before any server is
        // contacted.
        if (!account.isSaved() && Utility.getFirstRowLong(context, Account.CONTENT_URI,
                new String[] {"_id"}, "emailAddress=?", new String[] {account.emailAddress},
                null, 0) != null) {
            return new Object[] {RESULT_DUPLICATE, null};
        }
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        HostAuth send = account.hostAuthSend;
        try {
            // Each server is checked by logging in and closing the connection at once; nothing
            // else is sent.
            EmailServiceProxy.close(EmailServiceProxy.connect(recv));
            // The outgoing check is skipped when there is no outgoing HostAuth or it has no
            // protocol.
            if (send != null && send.protocol != null) {
                EmailServiceProxy.close(EmailServiceProxy.connectTransport(send));
            }
            return new Object[] {RESULT_OK, null};
        } catch (AuthenticationFailedException e) {
            return new Object[] {RESULT_AUTH_FAILED, e.getMessage()};
        } catch (MessagingException e) {
            LogUtils.d(Logging.LOG_TAG, "Settings check failed: %s", e.getMessage());
            return new Object[] {RESULT_CONNECTION_FAILED, e.getMessage()};
        }
    }

    private void finish(int result, String message, SetupData setupData) {
        // A detached fragment returns at once, before the dialog is dismissed or the back stack is
        // touched.
        if (getActivity() == null) {
            return;
        }
        progressDialog.dismiss();
        if (getActivity().isFinishing()) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        // The check fragment is popped before any result is acted on.
        fm.popBackStack();
        AccountServerBaseFragment$Callback host = (AccountServerBaseFragment$Callback) getActivity();
        int mode = getArguments().getInt(ARG_MODE);
        switch (result) {
            case RESULT_OK:
                AccountServerBaseFragment target = (AccountServerBaseFragment) getTargetFragment();
                // Settings mode saves the checked settings and passes result 2, which closes the
                // server screen.
                if (target != null && target.settingsMode) {
                    // Settings mode: the checked settings are stored and the screen closes.
                    target.saveSettings();
                    target.attachSetupData(2, setupData);
                } else {
                    // Mode 4 goes on as step 4 and every other mode as step 0; for example, mode 3
                    // gives onSetupStep(0, setupData).
                    host.onSetupStep(mode == 4 ? 4 : 0, setupData);
                }
                break;
            case RESULT_DUPLICATE:
                DuplicateAccountDialogFragment.newInstance(setupData.account.emailAddress)
                        .show(fm, DUPLICATE_TAG);
                break;
            default:
                // Both failure codes reach here; only RESULT_AUTH_FAILED picks the authentication
                // message.
                showError(result == RESULT_AUTH_FAILED, message);
                break;
        }
    }

    /** The error dialog: its button leaves the user on the settings to edit them. */
    private void showError(boolean authFailed, String message) {
        // A null server message is shown as an empty string inside the server-error text.
        final Context context = getActivity();
        new AlertDialog.Builder(context)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.account_setup_failed_dlg_title)
                .setMessage(authFailed
                        ? context.getString(R.string.account_setup_failed_dlg_auth_message)
                        : context.getString(R.string.account_setup_failed_dlg_server_message,
                                message == null ? "" : message))
                .setCancelable(true)
                .setPositiveButton(R.string.account_setup_failed_dlg_edit_details_action, null)
                .show();
    }
}
