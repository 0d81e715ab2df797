/*
 * Builds a folder picker over the account's ui folders uri and checks which mailboxes it lists, at
 * what depth, and which folder it hands to the callback. The adapter holds a header at position 0
 * followed by folder rows. A pick takes two clicks: one on a row, then one on the positive button.
 */
package com.android.email.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.providers.Folder;
import com.android.mail.ui.FolderSelectorAdapter$FolderRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderPickerDialogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Account account;

    /**
     * Inserts a raw mailbox row under the current account, so account must be set before the first
     * call; parent 0 gives a top-level folder at level 1.
     */
    private long mailbox(int type, String name, long parent) {
        ContentValues values = new ContentValues();
        values.put("displayName", name);
        values.put("accountKey", account.id);
        values.put("type", type);
        values.put("parentKey", parent);
        return ContentUris.parseId(context.getContentResolver().insert(Mailbox.CONTENT_URI, values));
    }

    @Test
    public void listsTheFoldersThatTakeMailAsATreeAndReportsThePickedOne() {
        testing.Mail.providers();
        account = testing.Mail.account("Work", "me@example.com");
        mailbox(Mailbox.TYPE_INBOX, "Inbox", 0);
        long projects = mailbox(1, "Projects", 0);
        mailbox(Mailbox.TYPE_DRAFTS, "Drafts", 0);
        mailbox(Mailbox.TYPE_OUTBOX, "Outbox", 0);
        mailbox(Mailbox.TYPE_TRASH, "Trash", 0);
        mailbox(1, "2024", projects);
        final List<Folder> picked = new ArrayList<Folder>();
        FolderPickerDialog dialog = new FolderPickerDialog(context,
                EmailProvider.uiUri("uifolders", account.id), new FolderPickerCallback() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void onFolderPicked(Folder folder) {
                        picked.add(folder);
                    }
                }, "Move to", true);

        // Drafts and the outbox take no moved mail; a subfolder follows its parent.
        List<String> rows = new ArrayList<String>();
        // Position 0 is the header, whose view type is asserted as 0 below, so folder rows start
        // at 1.
        for (int i = 1; i < dialog.adapter.getCount(); i++) {
            Folder folder = ((FolderSelectorAdapter$FolderRow) dialog.adapter.getItem(i)).folder;
            rows.add(folder.name + "/" + folder.level);
        }
        assertEquals("[Inbox/1, Projects/1, 2024/2, Trash/1]", rows.toString());
        assertEquals(0, dialog.adapter.getItemViewType(0));

        // Position 3 is the subfolder row (header, Inbox, Projects, 2024). -1 is
        // DialogInterface.BUTTON_POSITIVE, which confirms the selection and reaches
        // onFolderPicked.
        dialog.onClick(dialog.dialog, 3);
        dialog.onClick(dialog.dialog, -1);
        assertEquals("2024", picked.get(0).name);
    }
}
