package com.android.mail.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.android.mail.R;

/**
 * Shows a bottom-anchored dialog with its own dim theme and window animations, holding the
 * inflated bottom layout with a cancel button that dismisses it. The dialog field is set in
 * onCreateDialog and cleared on dismiss or cancel.
 */
public class BottomDialogFragment extends DialogFragment {

    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity activity = getActivity();
        dialog = new Dialog(activity, R.style.BottomDialogThemeDim);

        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnim);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_bottom_dialog, null);

        // ViewGroup.LayoutParams takes pixels, so the content is 720 by 640 pixels whatever the
        // screen density.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(720, 640);
        dialog.setContentView(dialogView, params);
        
        Button cancelButton =(Button) dialogView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the field when clicked, so it relies on the dialog not yet having been
                // dismissed or cancelled.
                dialog.dismiss();
            }
        });
        
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the field before the superclass handles the dismissal; onCancel does the same.
        this.dialog = null;
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog = null;
        super.onCancel(dialog);
    }

}
