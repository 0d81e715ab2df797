/*
 * Robolectric test that a ShareDialog shown over a bare activity lists the one installed
 * plain-text send target. Tapping that target must start an ACTION_SEND aimed at its component,
 * carrying the app's share text, and then close the dialog.
 */
package com.android.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.email.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void tappingATargetSendsTheShareTextToItAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the only activity that answers ACTION_SEND for plain text, so the dialog's
        // grid is expected to hold exactly one cell.
        ComponentName notes = testing.Apps.install("com.example.notes", "com.example.notes.ShareActivity",
                Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT, "text/plain");

        ShareDialog dialog = new ShareDialog(activity);
        dialog.show();
        // Runs the queued main-thread work so the grid lays out its cells before they are counted
        // and clicked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, dialog.gridView.getChildCount());
        dialog.gridView.getChildAt(0).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(notes, sent.getComponent());
        assertEquals(activity.getString(R.string.app_share_text), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }
}
