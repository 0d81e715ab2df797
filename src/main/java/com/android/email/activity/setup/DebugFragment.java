/*
 * Builds a debug settings screen. Its check boxes start from the current MailActivityEmail flags
 * and the strict-mode preference. Each toggle is saved to shared preferences, applied to the
 * matching in-memory flag, and followed by a refresh of the logging flags. The Exchange boxes are
 * only shown and wired when an Exchange service is available. A button clears the WebView cache.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.email.Preferences;
import com.android.email.R;
import com.android.email.activity.UiUtilities;
import com.android.email.service.EmailServiceUtils;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.Logging;
import com.android.mail.utils.LogUtils;

/**
 * Fragment handling various debugging interfaces.
 */
public class DebugFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set in onCreateView and used by onCheckedChanged to save each toggle, so it relies on the
     * view having been created first.
     */
    private Preferences preferences;
    private CheckBox debugLoggingBox;
    private CheckBox exchangeLoggingBox;
    private CheckBox exchangeFileLoggingBox;
    private CheckBox graphicsBox;
    private CheckBox strictModeBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.debug_fragment, container, false);
        final Activity activity = getActivity();
        preferences = Preferences.getPreferences(activity);

        debugLoggingBox = (CheckBox) UiUtilities.findRequiredChildView(
                view, R.id.debug_enable_debug_logging);
        // Each box gets its initial state before its listener is attached, so setting it does not
        // trigger a save or flag change.
        debugLoggingBox.setChecked(MailActivityEmail.DEBUG);

        exchangeLoggingBox = (CheckBox) UiUtilities.findRequiredChildView(
                view, R.id.debug_enable_exchange_debug_logging);
        exchangeFileLoggingBox = (CheckBox) UiUtilities.findRequiredChildView(
                view, R.id.debug_enable_exchange_file_debug_logging);

        debugLoggingBox.setOnCheckedChangeListener(this);

        // Without Exchange both Exchange boxes are hidden and get no listener, so their cases
        // below never run.
        if (EmailServiceUtils.isExchangeAvailable(activity)) {
            exchangeLoggingBox.setChecked(MailActivityEmail.DEBUG_EXCHANGE);
            exchangeFileLoggingBox.setChecked(MailActivityEmail.DEBUG_EXCHANGE_FILE);
            exchangeLoggingBox.setOnCheckedChangeListener(this);
            exchangeFileLoggingBox.setOnCheckedChangeListener(this);

        } else {
            exchangeLoggingBox.setVisibility(View.GONE);
            exchangeFileLoggingBox.setVisibility(View.GONE);
        }

        UiUtilities.findRequiredChildView(view, R.id.debug_clear_bitmaps).setOnClickListener(this);

        graphicsBox = (CheckBox) UiUtilities.findRequiredChildView(
                view, R.id.debug_inhibit_graphics_acceleration);
        graphicsBox.setChecked(MailActivityEmail.INHIBIT_GRAPHICS_ACCELERATION);
        graphicsBox.setOnCheckedChangeListener(this);

        strictModeBox = (CheckBox) UiUtilities.findRequiredChildView(
                view, R.id.debug_enable_strict_mode);
        strictModeBox.setChecked(preferences.getEnableStrictMode());
        strictModeBox.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case stores the value under its own key with apply, which writes to disk
        // asynchronously, and updates the in-memory flag at once. Debug logging sets both DEBUG
        // and DEBUG_VERBOSE; strict mode goes through enableStrictMode rather than a field.
        switch (buttonView.getId()) {
            case R.id.debug_enable_debug_logging:
                preferences.sharedPreferences.edit().putBoolean(
                        "enableDebugLogging", isChecked).apply();
                MailActivityEmail.DEBUG = isChecked;
                MailActivityEmail.DEBUG_VERBOSE = isChecked;
                break;

            case R.id.debug_enable_exchange_debug_logging:
                preferences.sharedPreferences.edit().putBoolean(
                        "enableExchangeLogging", isChecked).apply();
                MailActivityEmail.DEBUG_EXCHANGE = isChecked;
                break;

            case R.id.debug_enable_exchange_file_debug_logging:
                preferences.sharedPreferences.edit().putBoolean(
                        "enableExchangeFileLogging", isChecked).apply();
                MailActivityEmail.DEBUG_EXCHANGE_FILE = isChecked;
                break;

            case R.id.debug_inhibit_graphics_acceleration:
                MailActivityEmail.INHIBIT_GRAPHICS_ACCELERATION = isChecked;
                preferences.sharedPreferences.edit().putBoolean(
                       "inhibitGraphicsAcceleration", isChecked).apply();
                break;

            case R.id.debug_enable_strict_mode:
                preferences.sharedPreferences.edit().putBoolean(
                        "enableStrictMode", isChecked).apply();
                MailActivityEmail.enableStrictMode(isChecked);
                break;
        }
        // Runs after every case, and also for an id no case matches, so the logging flags are
        // recomputed from the values just set.
        MailActivityEmail.updateLoggingFlags(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.debug_clear_bitmaps:
                // A temporary WebView is created only to call clearCache(true), which also removes
                // the cache's disk files; finally destroys it even if clearing throws.
                WebView web = new WebView(getActivity());
                try {
                    web.clearCache(true);
                    LogUtils.e(Logging.LOG_TAG, "Cleard WebView cache.");
                } finally {
                    web.destroy();
                }
                break;
        }
    }
}
