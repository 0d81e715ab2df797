/*
 * Dialog fragment that lists the quick responses of the account passed in its arguments and hands
 * the tapped one to a Callback. A CursorLoader queries the account's quickResponseUri and swaps
 * the result into a SimpleCursorAdapter behind a ListView. Tapping a row reads its quickResponse
 * column, calls insertText on the target fragment if one is set and otherwise on the host
 * activity, then dismisses the dialog. Callers must put the account parcelable under the key
 * "account" before showing it.
 */
package com.android.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.android.email.R;
import com.android.mail.providers.Account;
import com.android.mail.providers.UIProvider;

public class InsertQuickResponseDialog extends DialogFragment {
    /**
     * Implemented by whichever target fragment or host activity receives the chosen text.
     */
    public interface Callback {
        void insertText(CharSequence sequence);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Fragment fragment = getTargetFragment();
        // A target fragment that cannot take the text fails here, when the dialog is built; with
        // no target, the host activity is not checked until a tap.
        if (fragment != null && !(fragment instanceof Callback)) {
            throw new ClassCastException(fragment.toString()
                    + " must implement Callback");
        }
        final Activity activity = getActivity();

        // The adapter starts with no cursor, so the list is empty until the loader delivers rows,
        // each binding its quickResponse column to the row's text view.
        final SimpleCursorAdapter adapter =
                new SimpleCursorAdapter(getActivity(), R.layout.quick_response_dialog_item,
                        null, new String[]{"quickResponse"},
                        new int[]{R.id.quick_response_text}, 0);

        final ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item for a position is the cursor moved to that row.
                final Cursor cursor = (Cursor) listView.getItemAtPosition(position);
                final String value = cursor.getString(cursor.getColumnIndex("quickResponse"));
                final Fragment fragment = getTargetFragment();
                final Callback callback;
                // The target is looked up again at tap time, and a host activity that does not
                // implement Callback throws ClassCastException at the cast.
                if (fragment != null) {
                    callback = (Callback) fragment;
                } else {
                    callback = (Callback) getActivity();
                }
                callback.insertText(value);
                dismiss();
            }
        });

        final Account account = getArguments().getParcelable("account");
        // Loader id 0 is the only loader this fragment starts.
        getLoaderManager().initLoader(0, null,
                new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override
                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                        return new CursorLoader(getActivity(), account.quickResponseUri,
                                UIProvider.QUICK_RESPONSE_PROJECTION, null, null, null);

                    }

                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                        adapter.swapCursor(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<Cursor> loader) {
                        // Dropping the cursor keeps the adapter from holding one that the loader
                        // is releasing.
                        adapter.swapCursor(null);
                    }
                });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.insert_quick_responses))
                .setView(listView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
