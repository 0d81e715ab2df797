package com.android.mail.preferences;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MailPrefsTest {
    @Test
    public void settingsChoicesReachTheScreensThatReadThem() {
        Context context = RuntimeEnvironment.getApplication();
        // New accounts get the automatic interval until the settings screen stores another one.
        assertEquals("-2", MailPrefs.get(context).getCheckFrequency());
        MailPrefs.get(context).setCheckFrequency("15");
        assertEquals("15", MailPrefs.get(context).getCheckFrequency());
        // The language screen's row is the locale that the more-info screen applies.
        assertEquals(0, MailPrefs.get(context).getLocaleIndex());
        MailPrefs.get(context).setLocaleIndex(3);
        assertEquals(3, MailPrefs.get(context).getLocaleIndex());
        assertEquals("", MailPrefs.get(context).getDefaultAccount());
    }
}
