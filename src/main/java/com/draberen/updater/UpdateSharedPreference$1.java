/*
 * Change listener for the "version_update" preferences: it acts only when the "need_update" key
 * changes and an OnUpdateChangeListener is set, reading the new value with false as the default.
 */
package com.draberen.updater;

import android.content.SharedPreferences;

class UpdateSharedPreference$1 implements SharedPreferences.OnSharedPreferenceChangeListener {

    private UpdateSharedPreference preference;

    UpdateSharedPreference$1(UpdateSharedPreference paramUpdateSharedPreference) {
        this.preference = paramUpdateSharedPreference;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences,
            String paramString) {
        if (("need_update".equals(paramString))
                && (null != this.preference.listener)) {
            paramSharedPreferences.getBoolean(paramString, false);
        }
    }
}
