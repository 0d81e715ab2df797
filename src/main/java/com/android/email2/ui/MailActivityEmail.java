package com.android.email2.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.StrictMode;

import com.android.email.Preferences;
import com.android.email.activity.setup.AccountSettingPreset;
import com.android.email.activity.setup.UserExperienceDialogUtils;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.utility.Utility;
import com.android.mail.ui.MailActivity;

/**
 * The launcher: the mail screen of the default account, or the add-account screen when there is
 * no account. Its statics hold the debug switches that the debug screen sets.
 */
public class MailActivityEmail extends MailActivity {
    public static boolean DEBUG;
    public static boolean DEBUG_VERBOSE;
    public static boolean DEBUG_EXCHANGE;
    public static boolean DEBUG_EXCHANGE_FILE;
    public static boolean INHIBIT_GRAPHICS_ACCELERATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        updateLoggingFlags(this);
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            // The consent dialog on the first start; later starts only retry its report.
            UserExperienceDialogUtils.showUserExperienceDialog(this);
        }
    }

    @Override
    protected void onNoAccount() {
        AccountSettingPreset.actionAddAccount(this);
        finish();
    }

    public static void enableStrictMode(boolean enabled) {
        StrictMode.setThreadPolicy(enabled
                ? new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build()
                : StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(enabled
                ? new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build()
                : StrictMode.VmPolicy.LAX);
    }

    /** Reads the debug switches from the preferences the debug screen writes. */
    public static void updateLoggingFlags(Context context) {
        Preferences preferences = Preferences.getPreferences(context);
        DEBUG = preferences.sharedPreferences.getBoolean("enableDebugLogging", false);
        DEBUG_VERBOSE = DEBUG;
        DEBUG_EXCHANGE = preferences.sharedPreferences.getBoolean("enableExchangeLogging", false);
        DEBUG_EXCHANGE_FILE = preferences.sharedPreferences
                .getBoolean("enableExchangeFileLogging", false);
        INHIBIT_GRAPHICS_ACCELERATION = preferences.sharedPreferences
                .getBoolean("inhibitGraphicsAcceleration", false);
    }

    /** Turns the app's services on while there is an account, and off when there is none. */
    public static void setServicesEnabledSync(Context context) {
        Long accounts = Utility.getFirstRowLong(context, Account.CONTENT_URI,
                new String[] {"COUNT(*)"}, null, null, null, 0);
        int state = accounts != null && accounts > 0
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    pm.setComponentEnabledSetting(new ComponentName(context, service.name), state,
                            PackageManager.DONT_KILL_APP);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always there.
        }
    }

    public static void setServicesEnabledAsync(final Context context) {
        Utility.runAsync(new Runnable() {
            @Override
            public void run() {
                setServicesEnabledSync(context);
            }
        });
    }
}
