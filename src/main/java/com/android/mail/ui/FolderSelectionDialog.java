package com.android.mail.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;

import com.android.mail.adapter.DetailFolderListAdapter;
import com.android.mail.adapter.FolderListBuilder;
import com.android.mail.providers.Account;
import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;
import com.android.mail.utils.LogTag;

import java.util.Collection;

/**
 * A dialog listing the account's folders as targets for moving conversations. Subclasses fill in
 * the list view and what a tap on a folder does.
 */
public abstract class FolderSelectionDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {
    protected static final String LOG_TAG = LogTag.getTag();

    final Activity mActivity;
    /** Passed to the updater as the context of the move. */
    final Context mContext;
    final ConversationUpdater mUpdater;
    /** The conversations to move. */
    final Collection mTarget;
    /** True for a batch from the list, which moves with the list's gather animation. */
    final boolean mLaunchedByConversation;
    final Folder mCurrentFolder;
    final DetailFolderListAdapter mAdapter = new DetailFolderListAdapter();
    final AlertDialog.Builder mBuilder;
    ListView mListView;
    AlertDialog mDialog;

    public static FolderSelectionDialog getInstance(Activity activity, Account account,
            ConversationUpdater updater, Collection target, boolean isBatch, Folder currentFolder,
            boolean showAccounts, boolean forceHierarchialView) {
        return new SingleFolderSelectionDialog(activity, account, updater, target, isBatch,
                currentFolder, showAccounts, forceHierarchialView);
    }

    /**
     * Lists the account's folders, without the virtual ones (filter mode 1), as drawer rows in
     * mAdapter.
     */
    protected FolderSelectionDialog(Activity activity, Account account, ConversationUpdater updater,
            Collection target, boolean isBatch, Folder currentFolder, boolean showAccounts,
            Context context, boolean forceHierarchialView) {
        mActivity = activity;
        mContext = context;
        mUpdater = updater;
        mTarget = target;
        mLaunchedByConversation = isBatch;
        mCurrentFolder = currentFolder;
        mBuilder = new AlertDialog.Builder(activity);
        Cursor cursor = activity.getContentResolver().query(account.folderListUri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        try {
            FolderListBuilder builder = new FolderListBuilder(cursor, (ControllableActivity) activity);
            builder.filterMode = 1;
            builder.buildFolderList(mAdapter.items);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Builds the dialog around a list view that setupListView fills. */
    protected final void initDialog(Activity activity) {
        mListView = new ListView(activity);
        setupListView();
        mBuilder.setView(mListView);
        mDialog = mBuilder.create();
        mDialog.setOnDismissListener(this);
    }

    protected abstract void setupListView();

    public void show() {
        mDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
