/*
 * Handles taps on a suggestion row's button: it hides the soft keyboard, then opens the contact
 * for this row's address 300 ms later. The position argument is not kept.
 */
package com.android.mail.compose;

import android.os.Handler;
import android.view.View;

class ComposeActivity$ContactsClickListener implements View.OnClickListener {
   final ComposeActivity activity;
   String address;

   ComposeActivity$ContactsClickListener(ComposeActivity activity, int position, String address) {
      this.activity = activity;
      this.address = address;
   }

   @Override
   public void onClick(View view) {
      this.activity.hideKeyboard();
      // Give the keyboard time to close before opening the contact
      (new Handler()).postDelayed(new ComposeActivity$ContactsClickListener$1(this), 300L);
   }
}
