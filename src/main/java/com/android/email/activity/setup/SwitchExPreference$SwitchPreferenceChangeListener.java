/*
 * Callback that receives the key of a SwitchExPreference whose switch the user toggled.
 */
package com.android.email.activity.setup;

public interface SwitchExPreference$SwitchPreferenceChangeListener {
    void onSwitchChanged(String key);
}
