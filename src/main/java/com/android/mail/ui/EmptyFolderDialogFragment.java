/*
 * Shows a confirmation dialog for emptying a folder and calls the listener's onConfirm when the
 * user presses OK. newInstance puts the conversation count and folder type into the fragment
 * arguments. onCreateDialog reads them back to build the plural message and to choose the title.
 */
package com.android.mail.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.mail.R;
import com.android.mail.providers.Folder;

import java.lang.ref.WeakReference;

public class EmptyFolderDialogFragment extends DialogFragment {
    /**
     * Held weakly so the dialog does not keep the listener alive; only newInstance sets it, so a
     * fragment created any other way has no listener and OK does nothing.
     */
    WeakReference listenerRef = null;
    private int numConversations;
    private int folderType;

    public interface EmptyFolderDialogFragmentListener {
        public void onConfirm();
    }

    /** A confirmation to empty a folder of the given type holding numConversations. */
    public static EmptyFolderDialogFragment newInstance(int numConversations, int folderType,
            EmptyFolderDialogFragmentListener listener) {
        EmptyFolderDialogFragment fragment = new EmptyFolderDialogFragment();
        Bundle args = new Bundle(2);
        args.putInt("numConversations", numConversations);
        args.putInt("folderType", folderType);
        fragment.setArguments(args);
        fragment.listenerRef = new WeakReference(listener);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        numConversations = getArguments().getInt("numConversations");
        folderType = getArguments().getInt("folderType");
        // The count both selects the plural form and fills its placeholder; for example, 3 picks
        // the form for three with 3 inserted.
        String message = getResources().getQuantityString(R.plurals.empty_folder_confirmation,
                numConversations, numConversations);
        int titleId;
        // A type carrying flag 64 gets the outbox title; any other type gets the generic
        // empty-folder title.
        if (Folder.typeHasFlag(folderType, 64)) {
            titleId = R.string.outbox_confirm_empty_title;
        } else {
            titleId = R.string.empty_folder;
        }
        return new AlertDialog.Builder(getActivity())
            .setTitle(titleId)
            .setMessage(message)
            .setNegativeButton(R.string.cancel_string, null)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both checks are needed: the reference may be absent, or its listener may
                    // already have been collected.
                    if (listenerRef != null) {
                        EmptyFolderDialogFragmentListener listener =
                                (EmptyFolderDialogFragmentListener) listenerRef.get();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }
            })
            .create();
    }
}
