/*
 * Callback that receives the key of a ShowPictureSwitchExPreference whose switch the user toggled.
 */
package com.android.email.activity.setup;

public interface ShowPictureSwitchExPreference$ShowPictureSwitchPreferenceChangeListener {
    void onSwitchChanged2(String key);
}
