package com.android.mail.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.mail.R;

/** Dialog that manages the folders list. */
public class FolderListDialog{
    FolderDialog dialog;
    DialogListener dialogListener;
    Button actionButton;
    private TextView titleView;
    private Button closeButton;

    /** Interface implemented to listen to events from the dialog. */
    public interface DialogListener {

        /**
         * Call when the dialog is shown
         */
        public void onDialogShown();

        /**
         * Call when the dialog is dismissed
         */
        public void onDialogDismissed();
    }
    /** Listener for dismiss events. */
    static class DismissListener implements DialogInterface.OnDismissListener {
        private FolderListDialog dialog;

        DismissListener(FolderListDialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    }

    /** Listener for show events. */
    static class ShowListener implements DialogInterface.OnShowListener {
        private FolderListDialog dialog;

        ShowListener(FolderListDialog dialog){
            this.dialog = dialog;
        }

        @Override
        public void onShow(DialogInterface dialog) {

        }
    }

    /** Instantiate the Dialog */
    public FolderListDialog(Context context,
            AbstractActivityController controller){
       // The context must be an Activity, since its layout inflater is used below.
       this.dialog = new FolderDialog(this, context,
               R.style.BaseDialogTheme);
       Window window = dialog.getWindow();
       // Anchored to the bottom edge with a matching slide animation.
       window.setGravity(Gravity.BOTTOM);
       window.setWindowAnimations(R.style.DialogBottomAnimation);

       LayoutInflater inflater = ((Activity)context).getLayoutInflater();
       View view = inflater.inflate(R.layout.folder_list_dialog,
               null);

       WindowManager wm = (WindowManager) context.
               getSystemService(Context.WINDOW_SERVICE);
       Point size = new Point();
       Display displaySizeLocation = wm.getDefaultDisplay();
       displaySizeLocation.getSize(size);

       // The integer resources are used directly as pixel sizes.
       int dialogWidth = context.getResources().
               getInteger(R.integer.isDivider_dialog_width);
       int dialogHeight = context.getResources().
               getInteger(R.integer.isDivider_dialog_height);

       // Set the size of the dialog to be a fixed size
       this.dialog.setContentView(view, new ActionBar.LayoutParams(dialogWidth,
               dialogHeight));

       // Find the different items in the view to set up callbacks
       this.closeButton = (Button) view.findViewById(R.id.folder_dialog_close);
       this.actionButton = (Button) view.findViewById(R.id.folder_dialog_button);
       // Assigned before setTitle below; setTitle skips the text while titleView is null.
       this.titleView = (TextView) view.findViewById(R.id.folder_dialog_title_view);

       this.setTitle(context.getResources().
               getString(R.string.menu_change_folders));

       // Close the dialog
       closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
       });
    }

    /** Change the title of the DialogView here */
    public final void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Dismiss the dialog. */
    public final void dismiss() {
        // Precondition: dialogListener is set, since it is called unconditionally.
        dialog.dismiss();
        dialogListener.onDialogDismissed();
    }


    /** The object that represents the Dialog itself */
    public static class FolderDialog extends Dialog {
        private FolderListDialog dialog;

        public FolderDialog(FolderListDialog dialog,
                Context context, int theme) {
            super(context, R.style.BaseDialogTheme);
            this.dialog = dialog;
        }

        @Override
        public void onBackPressed() {
            // Back uses the base Dialog handling, which does not call dialogListener.
            super.onBackPressed();
        }
    }
}
