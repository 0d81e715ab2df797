/*
 * Runs after the loaded message has been applied. It hides the compose_wait view and shows the
 * content layout only when contentLayoutVisible is set. It then shows the keyboard for the body
 * editor.
 */
package com.android.mail.compose;

import com.android.mail.R;
class ComposeActivity$EmlMessageLoadCallbacks$1 implements Runnable {
   private ComposeActivity$EmlMessageLoadCallbacks callbacks;

   ComposeActivity$EmlMessageLoadCallbacks$1(ComposeActivity$EmlMessageLoadCallbacks callbacks) {
      this.callbacks = callbacks;
   }

   @Override
   public void run() {
      this.callbacks.activity.findViewById(R.id.compose_wait).setVisibility(8);
      if(this.callbacks.activity.contentLayoutVisible) {
         this.callbacks.activity.contentLayout.setVisibility(0);
      }

      this.callbacks.activity.showKeyboard(this.callbacks.activity.bodyEditor);
   }
}
