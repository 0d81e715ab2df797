/*
 * Builds drawer rows into a DetailFolderListAdapter: an accounts header, one row per account, a
 * folders header, then the current account's folders from a content query. The rows are shown in
 * the fragment's own ListView or in a FolderListDialog. A tap switches the controller's folder or
 * account, a long press opens a folder's mailbox settings, and a drop of the selected
 * conversations on a folder row becomes a move through applyFolderOperations. In dialog mode a tap
 * or a drop also dismisses the dialog.
 */
package com.android.mail.ui;

import android.app.Fragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.email.activity.setup.MailboxSettings;
import com.android.mail.R;
import com.android.mail.adapter.DetailFolderListAdapter;
import com.android.mail.adapter.DrawerItem;
import com.android.mail.adapter.FolderListBuilder;
import com.android.mail.providers.Account;
import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;

import java.util.ArrayList;

/**
 * The accounts and the current account's folders as drawer rows; a tap shows that account or
 * folder in the controller of the fragment's frame. Conversations dropped on a folder row move
 * there. As a dialog (FolderListDialogFragment) the rows show in a FolderListDialog, and the
 * fragment goes when the dialog does. A long press on a folder opens its sync settings.
 */
public class FolderListFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        FolderItemView.DropHandler, FolderListDialog.DialogListener {
    /**
     * When true, onCreateView puts the rows in a FolderListDialog and returns null as the view.
     */
    protected boolean isDialog;
    protected boolean isDrawer = true;
    AbstractActivityController mController;
    FolderListDialog mDialog;

    /** All rows are enabled, so every folder can be shown; folder rows take drops. */
    final DetailFolderListAdapter mAdapter = new DetailFolderListAdapter() {
        @Override
        public boolean isEnabled(int position) {
            // Each row's own enabled flag decides whether it can be tapped.
            return getItemAt(position).enabled;
        }

        @Override
        public int getViewTypeCount() {
            // Reports one more than VIEW_TEXT, so view types 0 through VIEW_TEXT are valid for
            // recycling.
            return DrawerItem.VIEW_TEXT + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Folder rows get this fragment as their drop handler on every bind, so recycled rows
            // keep it.
            if (view instanceof FolderItemView) {
                ((FolderItemView) view).dropHandler = FolderListFragment.this;
            }
            return view;
        }
    };

    /** Shows the folder list dialog over the given fragment. */
    public static void showDialog(Fragment host) {
        // Adds a FolderListDialogFragment as a child of the host under the tag folder-list-dialog.
        // A commit runs asynchronously, so the dialog fragment is not yet added when this returns.
        host.getChildFragmentManager().beginTransaction()
                .add(new FolderListDialogFragment(), "folder-list-dialog").commit();
    }

    /** 1 leaves out the virtual folders (FolderListBuilder.filterMode). */
    protected int getDisplayMode() {
        // Read on each onCreateView, just before the folder rows are built.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller supplies the account, the folder and the account list before any row is
        // built.
        mController = AbstractActivityController.fromFragment(this);
        ControllableActivity activity = (ControllableActivity) getActivity();
        mAdapter.activity = (MailActivity) getActivity();
        mAdapter.account = mController.getAccount();
        mAdapter.folder = mController.getFolder();
        BidiFormatter formatter = BidiFormatter.getInstance();
        // Rows are rebuilt from scratch each time the view is created, so a recreated view does
        // not duplicate them.
        mAdapter.items.clear();
        mAdapter.items.add(DrawerItem.forHeader(activity, R.string.folder_list_accounts, formatter));
        for (Account account : mController.getAllAccounts()) {
            DrawerItem item = DrawerItem.forAccountPicker(activity, account);
            // Only the account equal to the controller's current account is checked.
            item.showCheck = account.equals(mAdapter.account);
            mAdapter.items.add(item);
        }
        mAdapter.items.add(DrawerItem.forHeader(activity, R.string.folder_list_folders, formatter));
        // The query runs on the calling thread. The cursor is closed in finally even if building
        // fails, and null is checked only at the close.
        Cursor cursor = getActivity().getContentResolver().query(mAdapter.account.folderListUri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        try {
            FolderListBuilder builder = new FolderListBuilder(cursor, activity);
            builder.filterMode = getDisplayMode();
            builder.buildFolderList(mAdapter.items);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ListView list;
        // In dialog mode the list view comes from the dialog's layout instead of a new ListView.
        if (isDialog) {
            mDialog = new FolderListDialog(getActivity(), mController);
            mDialog.dialogListener = this;
            list = (ListView) mDialog.dialog.findViewById(R.id.folder_dialog_list);
        } else {
            list = new ListView(getActivity());
        }
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        // mDialog is non-null only after a dialog-mode creation.
        if (mDialog != null) {
            // Back and the close button end the dialog too.
            mDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismissed();
                }
            });
            // The dialog is shown during view creation, and onDialogShown is then called directly.
            mDialog.dialog.show();
            onDialogShown();
        }
        return isDialog ? null : list;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        DrawerItem item = mAdapter.getItemAt(position);
        // The folder takes precedence: a row with both a folder and an account switches the
        // folder. A row with neither changes nothing, but still dismisses the dialog.
        if (item.folder != null) {
            mController.onFolderChanged(item.folder, false);
        } else if (item.account != null) {
            mController.changeAccount(item.account);
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        DrawerItem item = mAdapter.getItemAt(position);
        if (item.folder != null) {
            // Settings open by the folder's id. The long press counts as handled only for folder
            // rows.
            MailboxSettings.startForMailbox(getActivity(), item.folder.id);
        }
        return item.folder != null;
    }

    /** A folder takes conversations unless it is the one shown, drafts or the outbox. */
    @Override
    public boolean supportsDrag(View view, DragEvent event, Folder folder) {
        // Refuses null, the folder now shown, drafts and the outbox. For example, conversations
        // dragged from the folder shown cannot be dropped back onto it.
        return folder != null && !folder.equals(mController.getFolder())
                && !folder.isType(UIProvider.FOLDER_TYPE_DRAFT) && !folder.isType(UIProvider.FOLDER_TYPE_OUTBOX);
    }

    /** The selected conversations move from the folder shown to the folder dropped on. */
    @Override
    public void handleDrop(View view, DragEvent event, Folder folder) {
        ConversationSelectionSet selection = ((ControllableActivity) getActivity()).getSelectedSet(this);
        // supportsDrag is checked again here, so a drop on a refused folder, or with nothing
        // selected, does nothing.
        if (selection.isEmpty() || !supportsDrag(view, event, folder)) {
            return;
        }
        ArrayList<FolderOperation> operations = new ArrayList<FolderOperation>();
        // Two operations make the move: remove the shown folder (false) and add the target (true).
        // The selection is copied into a new list, and the batch, undo and move-to flags are all
        // set, with the activity as the move context.
        operations.add(new FolderOperation(mController.getFolder(), false));
        operations.add(new FolderOperation(folder, true));
        mController.applyFolderOperations(operations, new ArrayList(selection.values()), true, true,
                true, getActivity());
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDialogShown() {
    }

    @Override
    public void onDialogDismissed() {
        // The check keeps the fragment from being removed twice or after it has left.
        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state, where a plain commit would throw.
        if (isAdded() && !isRemoving()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
