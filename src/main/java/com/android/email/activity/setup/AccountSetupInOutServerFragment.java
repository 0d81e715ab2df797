/*
 * Backs one screen where the user enters an account's incoming server settings and, when the
 * service uses SMTP, its outgoing server settings. onCreateView binds the views, onActivityCreated
 * fills the spinners and sets labels for the protocol, and onStart copies the shared setupData
 * account into the fields once; the loaded flag guards that copy and survives recreation. Every
 * tracked edit runs validateInput, which gates the next button. applyFieldsToAccount writes the
 * fields back into the account's receive and send HostAuth objects and asks the callback to check
 * them. saveSettings then persists the account, both HostAuth rows and a backup.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.email.R;
import com.android.email.activity.UiUtilities;
import com.android.email.provider.AccountBackupRestore;
import com.android.email.service.EmailServiceUtils;
import com.android.email.service.EmailServiceUtils$EmailServiceInfo;
import com.android.email.view.CertificateSelector;
import com.android.email.view.CertificateSelector$HostCallback;
import com.android.emailcommon.Device;
import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.utility.Utility;
import com.android.mail.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;

import support.mitara.widget.PasswordEditText;

/**
 * Fragment for editing incoming/outgoing mail server settings.
 */
public class AccountSetupInOutServerFragment extends AccountServerBaseFragment
        implements CompoundButton.OnCheckedChangeListener, CertificateSelector$HostCallback {
    /**
     * Bundle keys for the last trimmed login and the loaded flag; onSaveInstanceState writes both
     * and onCreate reads them back.
     */
    private static final String EXTRA_CREDENTIAL = "AccountSetupInOutServerFragment.credential";
    private static final String EXTRA_LOADED = "AccountSetupInOutServerFragment.loaded";

    private TextView domainLabel;
    private EditText domain;
    /**
     * Incoming login field. While it has focus its text is passed through stripFileNameChars, and
     * validateInput keeps its trimmed value in credential.
     */
    EditText username;
    private TextView usernameLabel;
    /**
     * Second name field. When it is non-empty, applyFieldsToAccount builds the login from it
     * instead of from username, but the display name is still taken from username.
     */
    private EditText usernameInput;
    private TextView passwordLabel;
    private PasswordEditText incomingPassword;
    private EditText outgoingUsername;
    private PasswordEditText outgoingPassword;
    private TextView serverLabel;
    private EditText server;
    private TextView portLabel;
    private EditText port;
    private TextView securityLabel;
    private Spinner securitySpinner;

    private TextView securityPolicyLabel;
    private Spinner securityPolicySpinner;
    private View clientCertificateRow;
    private View deviceIdRow;
    private EditText path;
    private CertificateSelector certificateSelector;

    private LinearLayout outgoingSection;
    private EditText outgoingServer;
    private EditText outgoingPort;
    private CheckBox outgoingAuthCheckBox;
    /**
     * Its selection decides the default outgoing port through getSelectedPort, and its value
     * becomes the send HostAuth's security setting.
     */
    Spinner outgoingSecuritySpinner;

    private TextWatcher textWatcher;

    private EmailServiceUtils$EmailServiceInfo serviceInfo;

    /**
     * Account flags captured in loadFromAccount; hasChanges compares the selected security policy
     * against bit value 2 of these.
     */
    private int originalFlags;
    /**
     * Set once loadFromAccount has copied the account into the views. It is saved in the instance
     * state, so a recreated fragment does not copy the account into its fields again, and
     * validateInput does nothing until it is true.
     */
    private boolean loaded;
    /**
     * True between onStart and onStop. setCallback reloads the fields only while this is true,
     * because before that onStart does the loading itself.
     */
    private boolean started;
    /**
     * False until the incoming security spinner reports its first selection; the listener in
     * onCreateView uses it to skip that first report.
     */
    private boolean securityShown;

    // Remember the state of a few fields
    private String credential;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a first creation there is no saved state, so credential stays null and loaded stays
        // false.
        if (savedInstanceState != null) {
            credential = savedInstanceState.getString(EXTRA_CREDENTIAL);
            loaded = savedInstanceState.getBoolean(EXTRA_LOADED, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // settingsMode picks between two layouts, and the same ids are looked up below in either
        // one.
        View view = inflater.inflate(settingsMode ? R.layout.account_settings_missing_incoming_outgoing
                : R.layout.account_setup_missing_incoming_outgoing, container, false);
        domainLabel = (TextView)UiUtilities.findRequiredChildView(view, R.id.domain_label);
        domain = (EditText)UiUtilities.findRequiredChildView(view, R.id.imap_domain);
        username = (EditText)UiUtilities.findRequiredChildView(view, R.id.imap_username);
        usernameLabel = (TextView)UiUtilities.findRequiredChildView(view, R.id.account_username_label);
        usernameInput = (EditText)UiUtilities.findRequiredChildView(view, R.id.account_username);
        passwordLabel = (TextView)UiUtilities.findRequiredChildView(view, R.id.account_password_label);
        incomingPassword = (PasswordEditText)UiUtilities.findRequiredChildView(view, R.id.imap_password);
        outgoingUsername = (EditText)UiUtilities.findRequiredChildView(view, R.id.outgoing_username);
        outgoingPassword = (PasswordEditText)UiUtilities.findRequiredChildView(view, R.id.outgoing_password);
        serverLabel = (TextView)UiUtilities.findRequiredChildView(view, R.id.imap_server_label);
        server = (EditText)UiUtilities.findRequiredChildView(view, R.id.imap_server);
        portLabel = (TextView)UiUtilities.findRequiredChildView(view, R.id.port_label);
        port = (EditText)UiUtilities.findRequiredChildView(view, R.id.imap_port);
        securityLabel = (TextView)UiUtilities.findRequiredChildView(view, R.id.security_type_label);
        securitySpinner = (Spinner)UiUtilities.findRequiredChildView(view, R.id.imap_security);

        securityPolicyLabel = (TextView)UiUtilities.findRequiredChildView(view,
                R.id.account_require_login_label);
        securityPolicySpinner = (Spinner)UiUtilities.findRequiredChildView(view,
            R.id.account_require_login);

        clientCertificateRow = UiUtilities.findRequiredChildView(view,
                R.id.client_certificate_row);
        deviceIdRow = UiUtilities.findRequiredChildView(view,
                R.id.device_id_row);
        path = (EditText)UiUtilities.findRequiredChildView(view, R.id.imap_path_prefix);
        certificateSelector = (CertificateSelector)
                UiUtilities.findRequiredChildView(view, R.id.client_certificate_selector);

        outgoingSection = (LinearLayout)UiUtilities.findRequiredChildView(view, R.id.outgoing_server_section);
        outgoingServer = (EditText)UiUtilities.findRequiredChildView(view, R.id.outgoing_server);
        outgoingPort = (EditText)UiUtilities.findRequiredChildView(view, R.id.outgoing_port);
        outgoingAuthCheckBox = (CheckBox)UiUtilities.findRequiredChildView(view,
                R.id.outgoing_auth);
        outgoingAuthCheckBox.setOnCheckedChangeListener(this);
        outgoingSecuritySpinner = (Spinner)UiUtilities.findRequiredChildView(view,
                R.id.outgoing_security);

        // After the first report, a change of incoming security resets the incoming port to the
        // service default and may show or hide the certificate rows, through
        // updatePortFromSecurity.
        securitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // The first call reports the selection the screen was loaded with; the port
                // loaded with it stays.
                if (securityShown) {
                    AccountSetupInOutServerFragment.this.updatePortFromSecurity();
                }
                securityShown = true;
            }
            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });

        // One watcher is shared by six fields. After every edit it revalidates, and onDestroyView
        // detaches it from each of those fields.
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateInput();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only while the incoming login field itself has focus is its text passed to
                // stripFileNameChars, so text set in code while another view has focus is left
                // unchanged.
                if(getActivity().getCurrentFocus() != null && username != null) {
                    if(getActivity().getCurrentFocus().getId() == R.id.imap_username) {
                        UiUtilities.stripFileNameChars(username);
                    }
                }
            }
        };

        if (settingsMode) {
            setFieldHint(username, getString(R.string.account_setup_input_domain));
        }
        // The watchers are attached before any text is loaded, so the setText calls in
        // loadFromAccount also trigger validateInput, which ignores them until loaded is set.
        username.addTextChangedListener(textWatcher);
        incomingPassword.addTextChangedListener(textWatcher);
        server.addTextChangedListener(textWatcher);
        port.addTextChangedListener(textWatcher);
        outgoingServer.addTextChangedListener(textWatcher);
        outgoingPort.addTextChangedListener(textWatcher);

        // Both port fields accept only decimal digits. The parseInt calls in applyFieldsToAccount
        // therefore fail mainly on an empty field or one too long for an int, and in that case
        // they fall back to a default port.
        port.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        outgoingPort.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        initializeViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The selector calls back into requestCertificate on this fragment, and onActivityResult
        // hands the chosen alias back to the selector.
        certificateSelector.setHostActivity(this);

        // Set up data
        Context context = getActivity();
        // The hosting activity must implement the setup data container, or this cast throws.
        // setupData has to be set here, before onStart, because updateFieldsForAccount and
        // loadFromAccount read it.
        SetupData$SetupDataContainer container = (SetupData$SetupDataContainer) context;
        setupData = container.getSetupData();
        // recvAuth is dereferenced for its protocol, so the account must already have a receive
        // HostAuth at this point.
        HostAuth recvAuth = setupData.account.hostAuthRecv;

        // Get service info based on account type.
        serviceInfo = EmailServiceUtils.getServiceInfo(appContext, recvAuth.protocol);

        // Security policy options
        if (serviceInfo.offerSecurityPolicy) {
            // The selected value here is written into bit 2 of the account's flags by
            // applyFieldsToAccount, and hasChanges compares it with that bit of originalFlags.
            SpinnerOption securityTypes[] = {
                    new SpinnerOption(0,
                            context.getString(R.string.account_setup_incoming_security_policy_none)),
                    new SpinnerOption(2,
                            context.getString(R.string.account_setup_incoming_security_use_none)) };
            // When the service offers no security policy, this spinner gets no adapter.
            // applyFieldsToAccount and hasChanges read its selection only while it is visible, and
            // updateFieldsForAccount hides it in that case.
            ArrayAdapter<SpinnerOption> securityPolicyNoneOrSso =
                    new ArrayAdapter<SpinnerOption>(context,
                            android.R.layout.simple_spinner_item, securityTypes);
            securityPolicyNoneOrSso.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            securityPolicySpinner.setAdapter(securityPolicyNoneOrSso);
        }

        // The incoming list always holds the values 0, 1 and 9, and adds 2 and 10 only when the
        // service offers TLS. loadFromAccount selects among these values from the stored flags,
        // and isSslSelected treats 1 and 9 as SSL.
        ArrayList<SpinnerOption> securityTypes = new ArrayList<SpinnerOption>();
        securityTypes.add(new SpinnerOption(Integer.valueOf(0),
                context.getString(R.string.account_setup_incoming_security_none_label)));
        securityTypes.add(new SpinnerOption(Integer.valueOf(1),
                context.getString(R.string.account_setup_incoming_security_ssl_label)));
        securityTypes.add(new SpinnerOption(Integer.valueOf(9),
                context.getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label)));
        if (serviceInfo.offerTls) {
            securityTypes.add(new SpinnerOption(Integer.valueOf(2),
                    context.getString(R.string.account_setup_incoming_security_tls_label)));
            securityTypes.add(new SpinnerOption(Integer.valueOf(10),
                    context.getString(R.string.account_setup_incoming_security_tls_trust_certificates_label)));
        }

        ArrayAdapter<SpinnerOption> securityTypesAdapter = new ArrayAdapter<SpinnerOption>(
                context, android.R.layout.simple_spinner_item, securityTypes);
        securityTypesAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        securitySpinner.setAdapter(securityTypesAdapter);

        // The outgoing list always holds all five values, whatever the service offers, because the
        // send side is always configured as smtp in applyFieldsToAccount.
        SpinnerOption outgoingSecurityTypes[] = {
                new SpinnerOption(0,
                        context.getString(R.string.account_setup_incoming_security_none_label)),
                new SpinnerOption(1,
                        context.getString(R.string.account_setup_incoming_security_ssl_label)),
                new SpinnerOption(9,
                        context.getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label)),
                new SpinnerOption(2,
                        context.getString(R.string.account_setup_incoming_security_tls_label)),
                new SpinnerOption(10,
                        context.getString(R.string.account_setup_incoming_security_tls_trust_certificates_label)) };
        ArrayAdapter<SpinnerOption> outgoingSecurityTypesAdapter = new ArrayAdapter<SpinnerOption>(
                context, android.R.layout.simple_spinner_item, outgoingSecurityTypes);
        outgoingSecurityTypesAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        outgoingSecuritySpinner.setAdapter(outgoingSecurityTypesAdapter);

        // The outgoing listener is attached in a posted Runnable rather than directly. Once it is
        // attached, each reported selection overwrites the outgoing port field with the default
        // from getSelectedPort, replacing any port that was typed or loaded.
        outgoingSecuritySpinner.post(new Runnable() {
            @Override
            public void run() {
                outgoingSecuritySpinner
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView parent, View view, int position,
                                    long id) {
                                updateOutgoingPort();
                            }
                            @Override
                            public void onNothingSelected(AdapterView parent) {
                            }
                        });
            }
        });
        // For services that do not use SMTP, the domain field is shown, the whole outgoing section
        // is hidden, and the server, port and security controls are relabelled as incoming ones.
        if (!serviceInfo.usesSmtp) {
            domainLabel.setVisibility(View.VISIBLE);
            domain.setVisibility(View.VISIBLE);
            outgoingSection.setVisibility(View.GONE);
            serverLabel.setText(R.string.account_setup_common_incoming_server_label);
            server.setHint(R.string.account_setup_common_incoming_server_label);
            portLabel.setText(R.string.account_setup_common_incoming_port_label);
            port.setHint(R.string.account_setup_common_incoming_port_label);
            securityLabel.setText(R.string.account_setup_common_incoming_security_label);
            securitySpinner.setContentDescription(getResources()
                    .getString(R.string.account_setup_common_incoming_security_label));
        }
        // Only the eas protocol gets the account and password wording; every other protocol gets
        // the account-name and credential wording for the same two fields.
        if("eas".equals(recvAuth.protocol)){
            usernameLabel.setText(getString(R.string.account_setup_input_account));
            usernameInput.setHint(getString(R.string.account_setup_input_account));
            passwordLabel.setText(getString(R.string.account_setup_password_label));
            incomingPassword.setHint(getString(R.string.account_setup_password_label));
        }else{
            usernameLabel.setText(getString(R.string.account_settings_account_name_label));
            usernameInput.setHint(getString(R.string.account_settings_account_name_label));
            passwordLabel.setText(getString(R.string.account_setup_credential_title));
            incomingPassword.setHint(getString(R.string.account_setup_credential_title));
        }
    }

    /**
     * Returns the default outgoing port for the selected outgoing security type.
     */
    private int getSelectedPort() {
        // Bit 1 is tested before bit 2. For the listed values, 1 and 9 give 465, 2 and 10 give
        // 587, and 0 gives 25.
        final int securityType = ((Integer)((SpinnerOption)
                outgoingSecuritySpinner.getSelectedItem()).value).intValue();
        return (securityType & 1) != 0
                ? 465
                : (securityType & 2) != 0
                        ? 587
                        : 25;
    }
    /**
     * Overwrites the outgoing port field with the default for the selected outgoing security. It
     * runs on each outgoing security selection, and from loadFromAccount when the stored send port
     * is -1.
     */
    final void updateOutgoingPort() {
        final int outgoingPortNumber = getSelectedPort();
        outgoingPort.setText(Integer.toString(outgoingPortNumber));
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Labels and rows are configured before the values are loaded. Both steps need setupData
        // and serviceInfo from onActivityCreated, so this must follow it.
        updateFieldsForAccount();
        loadFromAccount();
    }

    @Override
    public void onResume() {
        if (outgoingAuthCheckBox != null && appContext != null) {
            outgoingAuthCheckBox.setText(appContext
                    .getResources().getString(R.string.account_use_different_password_from_incoming_auth));
        }
        super.onResume();
        // Revalidating on resume keeps the next button in line with the fields as they are now.
        validateInput();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Each watcher and spinner listener is detached before its view reference is dropped, so no
     * listener that calls back into this fragment is left on the old views.
     */
    @Override
    public void onDestroyView() {
        // Null the views
        if (username != null) {
            username.removeTextChangedListener(textWatcher);
        }
        username = null;
        usernameInput = null;
        if (incomingPassword != null) {
            incomingPassword.removeTextChangedListener(textWatcher);
        }
        incomingPassword = null;
        serverLabel = null;
        if (server != null) {
            server.removeTextChangedListener(textWatcher);
        }
        server = null;
        if (port != null) {
            port.removeTextChangedListener(textWatcher);
        }
        port = null;
        if (securitySpinner != null) {
            securitySpinner.setOnItemSelectedListener(null);
        }
        securitySpinner = null;

        securityPolicyLabel = null;
        securityPolicySpinner = null;
        clientCertificateRow = null;
        deviceIdRow = null;
        path = null;
        certificateSelector = null;

        portLabel = null;
        securityLabel = null;

        domainLabel = null;
        domain = null;

        if (outgoingServer != null) {
            outgoingServer.removeTextChangedListener(textWatcher);
        }
        outgoingServer = null;
        if (outgoingPort != null) {
            outgoingPort.removeTextChangedListener(textWatcher);
        }
        outgoingPort = null;
        outgoingAuthCheckBox = null;
        if (outgoingSecuritySpinner != null) {
            outgoingSecuritySpinner.setOnItemSelectedListener(null);
        }
        outgoingSecuritySpinner = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_CREDENTIAL, credential);
        outState.putBoolean(EXTRA_LOADED, loaded);
    }

    @Override
    public final void setCallback(AccountServerBaseFragment$Callback callback) {
        super.setCallback(callback);
        // Before onStart, onStart does the loading itself. After it, a new callback triggers a
        // reload of labels and values, but values are copied only if loaded is still false.
        if (started) {
            updateFieldsForAccount();
            loadFromAccount();
        }
    }

    /**
     * Update screen elements that may be different from one account to another
     */
    private void updateFieldsForAccount() {
        // With a null account or null receive HostAuth, only a warning is logged, and baseScheme
        // and every label keep their previous state.
        final Account account = setupData.account;
        if (account != null && account.hostAuthRecv != null) {
            final HostAuth recvAuth = account.hostAuthRecv;
            // baseScheme is the scheme that applyFieldsToAccount later passes to the receive
            // HostAuth's setConnection.
            baseScheme = recvAuth.protocol;

            // For services that do not use SMTP this repeats the label set in onActivityCreated;
            // SMTP services get the other label here, on both the text and the content
            // description.
            int resId = serviceInfo.usesSmtp
                    ? R.string.account_setup_common_incoming_server_ews_label
                    : R.string.account_setup_common_incoming_server_label;
            serverLabel.setText(resId);
            server.setContentDescription(getResources().getText(resId));

            // Configure the path prefix row
            EditText destination = path;
            if (!serviceInfo.offerPrefix) {
                clientCertificateRow.setVisibility(View.GONE);
                destination = port;
            }

            if (!serviceInfo.offerSecurityPolicy) {
                securityPolicyLabel.setVisibility(View.GONE);
                securityPolicySpinner.setVisibility(View.GONE);
                port.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
            destination.setOnEditorActionListener(editorActionListener);
        } else {
            LogUtils.w(Logging.LOG_TAG, "null account or host auth. account null: %b host auth null: %b",
                    account == null, account == null || account.hostAuthRecv == null);
        }
    }

    /**
     * Load the UI from the account object. This is called once when the UI is first displayed
     */
    private void loadFromAccount() {
        // The loaded guard limits this to one run per fragment state, although both onStart and
        // setCallback call it; a recreated fragment skips it because loaded was restored.
        if (!loaded) {
            final Account account = setupData.account;

            final HostAuth recvAuth = account.getOrCreateHostAuthRecv(appContext);
            final String username = recvAuth.login;
            // A stored login fills all three name fields and checks the outgoing auth box, whose
            // listener then shows the outgoing credential strings through onCheckedChanged.
            if (username != null) {
                this.username.setText(username);
                usernameInput.setText(username);
                outgoingUsername.setText(username);
                outgoingAuthCheckBox.setChecked(true);
            }
            final String password = recvAuth.password;
            if (password != null) {
                incomingPassword.setText(password);
                outgoingPassword.setText(password);
                // When editing an existing account that has a stored password, focus moves to the
                // password field.
                if (settingsMode){
                    incomingPassword.requestFocus();
                }
            }

            // Configure the path prefix
            if (serviceInfo.offerPrefix) {
                final String pathPrefix = recvAuth.pathPrefix;
                if (pathPrefix != null && pathPrefix.length() > 0) {
                    // The stored prefix starts with the slash that applyFieldsToAccount adds, so
                    // the first character is dropped for display: "/mail" shows as "mail".
                    path.setText(pathPrefix.substring(1));
                }
            }

            originalFlags = account.getFlags();

            // Security Policy
            SpinnerOption.setSpinnerOptionValue(securityPolicySpinner, originalFlags & 2);
            // Bit value 4 is cleared before matching, so stored flags of 5 select the option with
            // value 1.
            int flags = recvAuth.flags & ~4;
            // When the service defaults to SSL, a new account's bit 1 is forced on: 0 becomes 1 and
            // 8 becomes 9. The settings of an account show the stored security.
            if (serviceInfo.defaultSsl && !settingsMode) {
                flags |= 1;
            }
            SpinnerOption.setSpinnerOptionValue(securitySpinner, flags);

            // Incoming server configuration
            final String serverText = recvAuth.address;
            if (serverText != null) {
                server.setText(serverText);
            }
            final int portNumber = recvAuth.port;
            // -1 marks an unset port. In that case the default for the selected security is filled
            // in, which relies on the security spinner having been set just above.
            if (portNumber != -1) {
                port.setText(Integer.toString(portNumber));
            } else {
                updatePortFromSecurity();
            }
            loadedRecvAuth = recvAuth;

            // Sender configuration
            final HostAuth sendAuth = setupData.account.getOrCreateHostAuthSend(appContext);
            // The outgoing flags are matched the same way, with bit value 4 cleared, but no SSL
            // bit is forced on.
            flags = sendAuth.flags & ~4;
            SpinnerOption.setSpinnerOptionValue(outgoingSecuritySpinner, flags);
            final String senderText = sendAuth.address;
            // A new account's outgoing server is shown as the stored address prefixed with "smtp.";
            // the settings of an account show the stored address.
            if (senderText != null) {
                final String senderDomain = senderText;
                outgoingServer.setText(settingsMode ? senderDomain : "smtp." + senderDomain);
            }
            final int senderPort = sendAuth.port;
            if (senderPort != -1) {
                outgoingPort.setText(Integer.toString(senderPort));
            } else {
                updateOutgoingPort();
            }
            loadedSendAuth = sendAuth;
            // loaded must be set before this validateInput call, because validateInput does
            // nothing until then; this call gives the first real state of the next button.
            loaded = true;
            validateInput();
        }
    }

    /**
     * Check the values in the fields and decide if it makes sense to enable the "next" button
     */
    final void validateInput() {
        if (loaded) {
            // The next button is enabled only when the login and incoming password are non-empty
            // and both server names and both ports pass the Utility checks. Before loading
            // finishes, no check runs at all.
            enableNextButton(!TextUtils.isEmpty(username.getText()) &&
                    !TextUtils.isEmpty(incomingPassword.getText()) &&
                    Utility.isServerNameValid(server) &&
                    Utility.isPortFieldValid(this.port) &&
                    Utility.isServerNameValid(this.outgoingServer) &&
                    Utility.isPortFieldValid(this.outgoingPort) );
            // credential keeps the trimmed login so that onSaveInstanceState can carry it across
            // recreation.
            credential = username.getText().toString().trim();
        }
    }

    // CompoundButton.OnCheckedChangeListener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box shows the placeholder for the outgoing credential strings, and
        // unchecking hides it. applyFieldsToAccount likewise stores an outgoing login only while
        // the box is checked.
        final int vis = isChecked ? View.VISIBLE : View.GONE;
        UiUtilities.setPlaceholderVisibility(getView(), R.id.account_outgoing_strings, vis);
        validateInput();
    }

    /**
     * Looks up the service info again by the receive protocol and returns its SSL default port or
     * its plain default port.
     */
    private int getServicePort(boolean useSsl) {
        // Get service info based on account type.
        EmailServiceUtils$EmailServiceInfo tempInfo =
            EmailServiceUtils.getServiceInfo(appContext, setupData.account.hostAuthRecv.protocol);
        return useSsl ? tempInfo.portSsl : tempInfo.port;
    }

    /**
     * @return true if the selected security type includes SSL
     */
    private boolean isSslSelected() {
        // Values 1 and 9 have bit 1 set and count as SSL; 0, 2 and 10 do not.
        final int securityType = ((Integer)((SpinnerOption)securitySpinner.getSelectedItem()).value).intValue();
        return (securityType & 1) != 0;
    }

    /**
     * The security type just changed. Update the port, and if certificates are offered, show or
     * hide the client certificate selector and the device id row.
     */
    final void updatePortFromSecurity() {
        // The port field is overwritten both on a user's change of incoming security and when
        // loadFromAccount finds no stored port.
        final boolean useSsl = isSslSelected();
        // Update port info
        int defaultPort;
        defaultPort = getServicePort(useSsl);
        port.setText(Integer.toString(defaultPort));

        // When the service offers certificates, the certificate selector and the device id row
        // both follow the SSL choice: shown for values with bit 1 set, hidden otherwise.
        if (serviceInfo.offerCerts) {
            int visibility = useSsl ? View.VISIBLE : View.GONE;
            certificateSelector.setVisibility(visibility);

            // If reading the device id throws IOException, the row shows an empty value.
            String deviceId = "";
            try {
                deviceId = Device.getDeviceId(appContext);
            } catch (IOException ignored) {
                // Leave the device id empty
            }
            ((TextView)UiUtilities.findRequiredChildView(getView(), R.id.device_id_value)).setText(
                    deviceId);
            deviceIdRow.setVisibility(visibility);
        }
    }

    @Override
    public final void saveSettings() {
        // Writes the account and both HostAuth rows from their in-memory state, which
        // applyFieldsToAccount filled in, and then takes a backup through AccountBackupRestore.
        final Account account = setupData.account;
        account.update(appContext, account.toContentValues());
        account.hostAuthRecv.update(appContext, account.hostAuthRecv.toContentValues());
        account.hostAuthSend.update(appContext, account.hostAuthSend.toContentValues());

        AccountBackupRestore.backup(appContext);
    }

    @Override
    public final void copyFromIncoming() {
        // Copy over the same credential and server address.
        final Account account = setupData.account;
        // The outgoing HostAuth gets the incoming login and password, and a server name that
        // inferServerName derives from the incoming address with "smtp". Its protocol, port and
        // flags are kept.
        final HostAuth recvAuth = account.getOrCreateHostAuthRecv(appContext);
        final HostAuth sendAuth = account.getOrCreateHostAuthSend(appContext);
        final String domainName =  AccountSettingsUtils.inferServerName(appContext, recvAuth.address, null, "smtp");
        sendAuth.setLogin(recvAuth.login, recvAuth.password);
        sendAuth.setConnection(sendAuth.protocol, domainName, sendAuth.port, sendAuth.flags);
    }

    @Override
    public final void applyFieldsToAccount() {
        final Account account = setupData.account;
        // The policy value is written only while the spinner is visible: bit value 2 of the
        // account flags is cleared and replaced by the selection, 0 or 2. For example, flags 7
        // with selection 0 become 5.
        if (securityPolicySpinner.getVisibility() == View.VISIBLE) {
            account.setFlags((account.getFlags() & ~2) |
            ((Integer)((SpinnerOption)securityPolicySpinner.getSelectedItem()).value).intValue());
        }
        final HostAuth recvAuth = account.getOrCreateHostAuthRecv(appContext);
        String domainText = domain==null?"":domain.getText().toString().trim();
        String userPathText = username.getText().toString().trim();
        String passPathText = usernameInput.getText().toString().trim();
        String pathText = "";
        if(TextUtils.isEmpty(passPathText)){
            pathText = (TextUtils.isEmpty(domainText)?"":(domainText+"\\"))+ userPathText;
        }else{
            pathText = (TextUtils.isEmpty(domainText)?"":(domainText+"\\"))+ passPathText;
        }
        if(userPathText.contains("/")){
            userPathText = userPathText.substring(userPathText.lastIndexOf("/")+1);
        }
        if(userPathText.contains("\\")){
            userPathText = userPathText.substring(userPathText.lastIndexOf("\\")+1);
        }
        account.displayName = userPathText;
        // The password is stored untrimmed, unlike the login.
        recvAuth.setLogin(pathText, incomingPassword.getText().toString());

        final String address = server.getText().toString().trim();
        int portNumber;
        try {
            // An empty or unparseable incoming port falls back to the service default for the
            // chosen SSL setting.
            portNumber = Integer.parseInt(this.port.getText().toString().trim());
        } catch (NumberFormatException e) {
            portNumber = getServicePort(isSslSelected());
            LogUtils.d(Logging.LOG_TAG, "Non-integer server port; using '" + portNumber + "'");
        }
        final int securityType =
                ((Integer)((SpinnerOption)securitySpinner.getSelectedItem()).value).intValue();
        recvAuth.setConnection(baseScheme, address, portNumber, securityType);

        if (serviceInfo.offerPrefix) {
            final String pathPrefix = path.getText().toString().trim();
            // A non-empty prefix is stored with a leading slash, which is the inverse of
            // loadFromAccount dropping the first character. An empty prefix, or a service without
            // prefixes, stores null.
            recvAuth.pathPrefix = TextUtils.isEmpty(pathPrefix) ? null : "/" + pathPrefix;
        } else {
            recvAuth.pathPrefix = null;
        }

        recvAuth.clientCertAlias = certificateSelector.mValue;
        final HostAuth sendAuth = account.getOrCreateHostAuthSend(appContext);

        // When the box is unchecked, no outgoing credential is stored. The outgoing password, like
        // the incoming one, is not trimmed.
        if (outgoingAuthCheckBox.isChecked()) {
            sendAuth.setLogin(outgoingUsername.getText().toString().trim(),
                    outgoingPassword.getText().toString());
        } else {
            // Otherwise, clear out the stored credential
            sendAuth.setLogin(null, null);
        }

        final String senderAddress = outgoingServer.getText().toString().trim();
        int senderPortNumber;
        try {
            // An empty or unparseable outgoing port falls back to getSelectedPort, for example 587
            // when the selected value is 2.
            senderPortNumber = Integer.parseInt(outgoingPort.getText().toString().trim());
        } catch (NumberFormatException e) {
            senderPortNumber = getSelectedPort();
            LogUtils.d(Logging.LOG_TAG, "Non-integer server port; using '" + senderPortNumber + "'");
        }
        SpinnerOption outgoingType = (SpinnerOption)outgoingSecuritySpinner.getSelectedItem();
        final int senderSecurityType = ((Integer)outgoingType.value).intValue();
        // The send scheme is always smtp, whatever the receive protocol is.
        final String scheme = "smtp";
        sendAuth.setConnection(scheme, senderAddress, senderPortNumber, senderSecurityType);

        // After the settings check is requested, the base-class changed flag is cleared.
        callback.showCheckSettings(3, this);
        changed = false;
    }

    @Override
    public final boolean hasChanges() {
        boolean originalSecurityPolicyRequireLogin = false;
        // Reports a change when the visible policy selection differs from bit value 2 of the flags
        // loaded earlier; for example, loaded flags 6 with selection 0 count as a change.
        // Otherwise the result comes from the base class.
        if (securityPolicySpinner != null &&
                securityPolicySpinner.getVisibility() == View.VISIBLE) {
            originalSecurityPolicyRequireLogin = (originalFlags & 2) !=
                    ((Integer)((SpinnerOption)securityPolicySpinner.getSelectedItem()).value)
                    .intValue();
        }
        return originalSecurityPolicyRequireLogin || super.hasChanges();
    }

    @Override
    public final void attachSetupData(int finalFlowMode, SetupData data) {
        // Stores the data and passes it, with the final flow mode, to the hosting activity, which
        // must be an AccountSetupInOutServer or this cast throws.
        setupData = data;
        ((AccountSetupInOutServer) getActivity()).onSetupResult(finalFlowMode, data);
    }

    @Override
    public final void requestCertificate() {
        // Starts an activity for a certificate alias with request code 0, which onActivityResult
        // matches.
        final Intent requestIntent = new Intent(
                "com.android.emailcommon.REQUEST_CERT");
        final Uri requestUri = Uri.parse("eas://com.android.emailcommon/certrequest");
        requestIntent.setData(requestUri);
        startActivityForResult(requestIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 0 that carries a non-null alias updates the
        // selector; any other result leaves the current certificate unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            final String alias = data.getStringExtra("CertificateRequestor.alias");
            if (alias != null) {
                certificateSelector.setCertificate(alias);
            }
        }
    }
}
