package com.android.email.activity.setup;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.emailcommon.provider.HostAuth;

/**
 * A fragment that edits an account's server settings, for the setup flow or (settingsMode) for
 * the settings of an account that exists.
 */
public abstract class AccountServerBaseFragment extends Fragment {
    protected boolean settingsMode;
    protected Context appContext;
    protected SetupData setupData;
    /** The protocol of the incoming server being edited. */
    protected String baseScheme;
    protected AccountServerBaseFragment$Callback callback = EMPTY_CALLBACK;
    protected boolean changed;
    protected HostAuth loadedRecvAuth;
    protected HostAuth loadedSendAuth;

    /** Next (or Done) on the keyboard of the last field acts as the Next button. */
    protected final TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        onNext();
                        return true;
                    }
                    return false;
                }
            };

    private static final AccountServerBaseFragment$Callback EMPTY_CALLBACK =
            new AccountServerBaseFragment$Callback() {
                @Override
                public void showCheckSettings(int mode, AccountServerBaseFragment fragment) {
                }

                @Override
                public void setNextEnabled(boolean enabled) {
                }

                @Override
                public void onSetupStep(int mode, SetupData setupData) {
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        if (getActivity() instanceof SetupData$SetupDataContainer) {
            // The account settings start the server screen with a SetupData of mode 3.
            settingsMode = ((SetupData$SetupDataContainer) getActivity()).getSetupData().mode == 3;
        }
    }

    public void setCallback(AccountServerBaseFragment$Callback callback) {
        this.callback = callback == null ? EMPTY_CALLBACK : callback;
    }

    /** A field of the view that the user edits marks the settings as changed. */
    protected void initializeViews(View view) {
        if (view instanceof EditText) {
            final EditText field = (EditText) view;
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (field.hasFocus()) {
                        changed = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                initializeViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The Next button follows whether the fields hold a complete setting. */
    protected void enableNextButton(boolean enable) {
        callback.setNextEnabled(enable);
    }

    protected void setFieldHint(EditText field, String hint) {
        field.setHint(hint);
    }

    public boolean hasChanges() {
        return changed;
    }

    /**
     * Next: the fields go into the account, which the host then checks with the servers. In
     * settings mode, when the host passes the check, saveSettings stores it.
     */
    public void onNext() {
        applyFieldsToAccount();
    }

    public abstract void saveSettings();

    /** The outgoing server takes the incoming server's login and domain. */
    public abstract void copyFromIncoming();

    /** Writes the fields into the account and its HostAuths and asks for their check. */
    public abstract void applyFieldsToAccount();

    /** The outcome of a check: 0 goes on, 2 closes the screen. */
    public abstract void attachSetupData(int result, SetupData data);
}
