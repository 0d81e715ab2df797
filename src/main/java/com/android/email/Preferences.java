package com.android.email;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's debug settings, which the debug screen writes under the keys "enableDebugLogging",
 * "enableExchangeLogging", "enableExchangeFileLogging", "inhibitGraphicsAcceleration" and
 * "enableStrictMode".
 */
public class Preferences {
    public final SharedPreferences sharedPreferences;

    private Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences("AndroidMail.Main", Context.MODE_PRIVATE);
    }

    public static Preferences getPreferences(Context context) {
        return new Preferences(context);
    }

    /** Starts loading the settings from disk, so that later reads do not wait for it. */
    public static void init(Context context) {
        getPreferences(context);
    }

    public boolean getEnableStrictMode() {
        return sharedPreferences.getBoolean("enableStrictMode", false);
    }
}
