package com.android.mail.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import com.android.emailcommon.provider.EmailContent$Contact;
import com.android.emailcommon.provider.EmailContent$Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpecialContactsHelperTest {
    private Activity activity;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SpecialContactsHelper.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = activity.getContentResolver();
    }

    private void message(String from) {
        ContentValues values = new ContentValues();
        values.put("subject", "Hello");
        values.put("fromList", from);
        values.put("mailboxKey", 1);
        values.put("flagLoaded", 1);
        resolver.insert(EmailContent$Message.CONTENT_URI, values);
    }

    private String flags(String table, String where) {
        Cursor c = activity.openOrCreateDatabase("EmailProvider.db", 0, null).rawQuery(
                "SELECT group_concat(flagVIP || '/' || flagBlocked) FROM " + table + " WHERE " + where,
                null);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the cache reloads queued so far. */
    private static void loaded(SpecialContactsHelper helper) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        helper.executor.submit(() -> { }).get();
    }

    @Test
    public void vipSenderIsThenBlockedInContactsAndMessages() throws Exception {
        message("Ann <ann@example.com>");
        message("ann@example.com");
        message("Bob <bob@example.com>");
        SpecialContactsHelper helper = SpecialContactsHelper.getInstance(activity);
        loaded(helper);

        helper.toggleVip(activity, new Contact("Ann@Example.com", "Ann"), null);
        assertTrue(helper.isVip("ann@example.com"));
        assertEquals("1/0", flags("Contact", "address='ann@example.com'"));
        assertEquals("1/0,1/0", flags("Message", "fromList LIKE '%ann@%'"));

        // Blocking a VIP asks twice: the block dialog, then the change from VIP to blocked.
        helper.toggleBlocked(activity, new Contact("ann@example.com", "Ann"), null);
        confirm();
        confirm();
        assertTrue(helper.isBlocked("ann@example.com"));
        assertFalse(helper.isVip("ann@example.com"));
        assertEquals("0/1", flags("Contact", "address='ann@example.com'"));
        assertEquals("0/1,0/1", flags("Message", "fromList LIKE '%ann@%'"));
        assertEquals("0/0", flags("Message", "fromList LIKE '%bob@%'"));
        Cursor c = resolver.query(EmailContent$Contact.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void contactWrittenElsewhereReachesTheCache() throws Exception {
        SpecialContactsHelper helper = SpecialContactsHelper.getInstance(activity);
        loaded(helper);
        ContentValues values = new ContentValues();
        values.put("address", "cy@example.com");
        values.put("flagBlocked", 1);
        resolver.insert(EmailContent$Contact.CONTENT_URI, values);
        assertFalse(helper.isBlocked("cy@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        loaded(helper);
        assertTrue(helper.isBlocked("Cy@example.com"));
    }
}
