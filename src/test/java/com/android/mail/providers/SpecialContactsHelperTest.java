/*
 * Checks that a blocked contact inserted through the content resolver, not through
 * SpecialContactsHelper, shows up in the helper's cache only after a delayed reload, and that the
 * lookup matches the address regardless of letter case.
 */
package com.android.mail.providers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;

import com.android.emailcommon.provider.EmailContent$Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import testing.Mail;

@RunWith(RobolectricTestRunner.class)
public class SpecialContactsHelperTest {
    private Activity activity;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Mail.providers();
        // The helper is a static singleton that Robolectric keeps between tests, so it is reset to
        // get a fresh cache.
        ReflectionHelpers.setStaticField(SpecialContactsHelper.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = activity.getContentResolver();
    }

    /** Waits for the cache reloads queued so far. */
    private static void loaded(SpecialContactsHelper helper) throws Exception {
        // Idling the main looper lets queued reloads be handed to the helper's executor; waiting
        // on an empty task submitted after them waits for those reloads.
        shadowOf(Looper.getMainLooper()).idle();
        helper.executor.submit(() -> { }).get();
    }

    @Test
    public void contactWrittenElsewhereReachesTheCache() throws Exception {
        SpecialContactsHelper helper = SpecialContactsHelper.getInstance(activity);
        loaded(helper);
        ContentValues values = new ContentValues();
        values.put("address", "cy@example.com");
        values.put("flagBlocked", 1);
        resolver.insert(EmailContent$Contact.CONTENT_URI, values);
        // Right after the insert the cache has not reloaded, so the new contact is not yet
        // blocked.
        assertFalse(helper.isBlocked("cy@example.com"));
        // Advancing the clock 300 ms lets the delayed reload that the inserted row triggered be
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        loaded(helper);
        // The mixed-case address still matches the lowercase stored one.
        assertTrue(helper.isBlocked("Cy@example.com"));
    }
}
