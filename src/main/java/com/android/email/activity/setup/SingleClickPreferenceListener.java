/*
 * Preference click listener that drops clicks ClickUtil judges too fast, returning true for them,
 * and passes other clicks to onPreferenceSelected, returning false.
 */
package com.android.email.activity.setup;

import android.preference.Preference;

import com.android.mail.utils.ClickUtil;

public abstract class SingleClickPreferenceListener implements Preference.OnPreferenceClickListener {

    @Override
    public boolean onPreferenceClick(Preference preference) {
       if (ClickUtil.isFastClick(ClickUtil.FAST_CLICK_INTERVAL)) {
           return true;
       }
       onPreferenceSelected(preference);
       return false;
    }
    abstract void onPreferenceSelected(Preference preference);
}
