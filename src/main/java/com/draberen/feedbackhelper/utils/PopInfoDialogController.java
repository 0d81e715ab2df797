/*
 * Lazily builds one pop-up information dialog and shows it on request. Either setupDialog overload
 * creates the dialog only while none exists, sets its content view, and wires the view's
 * transparent_view so that a tap on it dismisses the dialog. showDialog must follow a setup call;
 * otherwise it only logs a warning and returns.
 */
package com.draberen.feedbackhelper.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draberen.feedbackhelper.R$id;
import com.draberen.feedbackhelper.R$layout;
import com.draberen.feedbackhelper.R$style;

public class PopInfoDialogController {
        private Context mContext;
        private static final String TAG = PopInfoDialogController.class.getSimpleName();
        Dialog dialog;
        
        public PopInfoDialogController(Context context) {
            mContext = context;
        }

        /**
         * The dialog can be cancelled with the back key and closes on a touch outside its window.
         */
        private void initDialog(){
            dialog = new Dialog(mContext, R$style.pop_info_dialog_style);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        
        public void setupDialog(View view){
            // Once a dialog exists, later setup calls are ignored, so new content or text never
            // replaces the first.
            if(dialog == null){
                initDialog();
                dialog.setContentView(view);
                bindDismissListener(view);
            }
        }
        
        /**
         * The content view must contain a view with id transparent_view; otherwise findViewById
         * returns null before the listener can be attached.
         */
        private void bindDismissListener(View view) {
            view.findViewById(R$id.transparent_view).setOnClickListener(new PopInfoDialogController$1(this));
        }

        public void setupDialog(String info){
            if(dialog == null){
                initDialog();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View popInfoView = inflater.inflate(R$layout.setting_item_popup_info_view, null);
                ((TextView)popInfoView.findViewById(R$id.popup_info_text)).setText(info);
                dialog.setContentView(popInfoView);
                bindDismissListener(popInfoView);
            }
        }
        
        public void showDialog(){
            if(dialog == null){
                Log.w(TAG, "plz init the dialog first!");
                return ;
            }
            // Avoids calling show again on a dialog that is already on screen.
            if(!dialog.isShowing()){
                dialog.show();
            }
        }
    
}
