package com.android.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.email.R;
import com.android.email.activity.UiUtilities;
import com.android.email.service.EmailServiceUtils;
import com.android.email.service.EmailServiceUtils$EmailServiceInfo;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;

/**
 * Where a new account is added: the user gives the address and password, and Next proposes the
 * IMAP and SMTP servers of the address's domain on the server settings screen
 * (AccountSetupInOutServer), where they can be edited and are checked. Once a setup ends, its
 * starters lead back to the mail screen.
 */
public class AccountSettingPreset extends Activity implements View.OnClickListener {
    /** The protocol that a new account's incoming server speaks. */
    private static final String PROTOCOL = "imap";

    private EditText emailView;
    private EditText passwordView;
    private Button nextButton;

    public static void actionAddAccount(Activity from) {
        from.startActivity(new Intent(from, AccountSettingPreset.class));
    }

    public static void actionAccountCreateFinished(Activity from, Account account) {
        showMail(from);
    }

    public static void actionAutoDiscoverFinished(Activity from) {
        showMail(from);
    }

    public static void actionFlowFinished(Activity from) {
        showMail(from);
    }

    private static void showMail(Activity from) {
        from.startActivity(new Intent(from, MailActivityEmail.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_preset);
        AccountSetupActivity.addToSetupStack(this);
        emailView = (EditText) UiUtilities.findRequiredView(this, R.id.account_email);
        passwordView = (EditText) UiUtilities.findRequiredView(this, R.id.account_password);
        nextButton = (Button) UiUtilities.findRequiredView(this, R.id.next_step);
        nextButton.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateFields();
            }
        };
        emailView.addTextChangedListener(watcher);
        passwordView.addTextChangedListener(watcher);
        validateFields();
    }

    @Override
    protected void onDestroy() {
        AccountSetupActivity.removeFromSetupStack(this);
        super.onDestroy();
    }

    private void validateFields() {
        nextButton.setEnabled(Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString().trim())
                .matches() && !TextUtils.isEmpty(passwordView.getText()));
    }

    /**
     * Next: the account's servers are proposed at the address's domain, with the service's
     * default security, and the login is the address; the server settings screen adds the
     * servers' prefixes. The system's account settings, asking through the authenticator, are
     * answered when the account is made (flow mode 1).
     */
    @Override
    public void onClick(View v) {
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();
        String domain = UiUtilities.extractDomain(email);
        AccountAuthenticatorResponse response = getIntent()
                .getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        SetupData setupData = new SetupData(response != null ? 1 : 0);
        setupData.authenticatorResponse = response;
        setupData.email = email;
        setupData.password = password;
        Account account = setupData.account;
        account.emailAddress = email;
        EmailServiceUtils$EmailServiceInfo info = EmailServiceUtils.getServiceInfo(this, PROTOCOL);
        HostAuth recv = account.getOrCreateHostAuthRecv(this);
        recv.setConnection(PROTOCOL, domain, -1, info.defaultSsl ? 1 : 0);
        recv.setLogin(email, password);
        HostAuth send = account.getOrCreateHostAuthSend(this);
        send.setConnection("smtp", domain, -1, 1);
        send.setLogin(email, password);
        AccountSetupInOutServer.start(this, setupData);
    }
}
