/*
 * A Robolectric test that goes from the mail list's compose button to the compose screen and
 * inserts a quick response from the options menu. It first stores an account, an inbox and two
 * quick responses through the providers, and then drives the launcher activity. The compose
 * activity is built from the very intent the launcher started, so it receives whatever extras the
 * launcher set. The body and caret are set before the menu is opened, so the check shows that the
 * response goes in at the caret rather than being appended at the end.
 */
package com.android.email.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.android.email.R;
import com.android.email2.ui.MailActivityEmail;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.Mail;
import testing.MainLooper;

/** The compose screen that the list's Compose opens inserts a quick response at the caret. */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityEmailTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Inserts one row into the email provider's quick response table; accountKey ties it to the
     * account, so the compose screen for that account lists it.
     */
    private void quickResponse(Account account, String text) {
        ContentValues values = new ContentValues();
        values.put("quickResponse", text);
        values.put("accountKey", account.id);
        context.getContentResolver().insert(Uri.parse("content://com.android.email.provider/quickresponse"), values);
    }

    @Test
    public void aPickedQuickResponseGoesInAtTheCaret() throws Exception {
        Mail.providers();
        Account account = Mail.account("Work", "me@example.com");
        Mail.mailbox(account, Mailbox.TYPE_INBOX, "Inbox");
        quickResponse(account, "Thanks!");
        quickResponse(account, "See you soon.");
        MailActivityEmail launcher = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        // The compose button may show up only after asynchronous loading, so the test waits for it
        // instead of clicking right after setup.
        MainLooper.idleUntil(() -> launcher.findViewById(R.id.compose_button) != null);

        launcher.findViewById(R.id.compose_button).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ComposeActivityEmail.class.getName(), intent.getComponent().getClassName());
        ComposeActivityEmail compose = Robolectric.buildActivity(ComposeActivityEmail.class, intent)
                .setup().get();
        compose.bodyEditor.setText("Dear Ann, Bob");
        // The caret is placed after "Dear Ann, ", at offset 10, between the greeting and "Bob".
        compose.bodyEditor.setSelection("Dear Ann, ".length());

        // A MENU key down and up on the decor view opens the options menu; idling the main looper
        // then lets the menu be built.
        compose.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        compose.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        android.view.Menu menu = shadowOf(compose).getOptionsMenu();
        assertEquals(compose.getString(R.string.insert_quick_responses), menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(R.id.insert_quick_response, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the menu item opens an AlertDialog whose list of responses is filled
        // asynchronously, so the test waits until both stored responses are present.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView responses = find(dialog);
        MainLooper.idleUntil(() -> responses.getAdapter().getCount() == 2);
        // Position 1 is expected to be "See you soon.", the second response stored.
        responses.performItemClick(null, 1, 0);
        assertEquals("Dear Ann, See you soon.Bob", compose.bodyEditor.getText().toString().trim());
        // Worked numbers: 10 characters of greeting plus the 13 of "See you soon." put the caret
        // at 23, just after the inserted text; trim ignores any whitespace around the body.
        assertEquals("Dear Ann, See you soon.".length(), compose.bodyEditor.getSelectionStart());
    }

    private static ListView find(AlertDialog dialog) {
        // The list is expected to be the first child of the dialog's custom frame.
        android.view.ViewGroup custom = (android.view.ViewGroup) dialog.findViewById(android.R.id.custom);
        return (ListView) custom.getChildAt(0);
    }
}
