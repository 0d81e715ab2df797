/*
 * Adds a menu item that opens InsertQuickResponseDialog with the current account. The chosen text
 * comes back through the dialog's Callback and is spliced into the body editor.
 */
package com.android.email.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;

import com.android.email.R;
import com.android.mail.compose.ComposeActivity;

/** The app's compose screen: its menu inserts one of the account's quick responses at the caret. */
public class ComposeActivityEmail extends ComposeActivity implements InsertQuickResponseDialog.Callback {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The extra items go into the same menu, and then the base class adds its own items and
        // decides the return value.
        getMenuInflater().inflate(R.menu.email_compose_menu_extras, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is left to the base class.
        if (item.getItemId() != R.id.insert_quick_response) {
            return super.onOptionsItemSelected(item);
        }
        InsertQuickResponseDialog dialog = new InsertQuickResponseDialog();
        Bundle args = new Bundle();
        // The dialog reads the account under this key to find the quick-response list to load.
        args.putParcelable("account", account);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "insert quick response");
        return true;
    }

    @Override
    public final void insertText(CharSequence text) {
        // Start and end may come in either order, and a negative value means the editor has no
        // selection, in which case the text is appended instead.
        final int selectionEnd =  bodyEditor.getSelectionEnd();
        final int selectionStart = bodyEditor.getSelectionStart();
        if (selectionEnd >= 0 && selectionStart >= 0) {
            SpannableStringBuilder editable = new SpannableStringBuilder(bodyEditor.getText());
            // Example: with start 10 and end 4, characters 4 to 10 are replaced and the caret
            // lands at 4 plus the inserted length.
            int start = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            editable.replace(start,
                    selectionStart >= selectionEnd ? selectionStart : selectionEnd, text);
            bodyEditor.setText(editable);
            bodyEditor.setSelection(start + text.length());
        } else {
            bodyEditor.append(text);
            // After appending, the caret moves to the new end of the body.
            bodyEditor.setSelection(bodyEditor.getText().length());
        }
    }
}
