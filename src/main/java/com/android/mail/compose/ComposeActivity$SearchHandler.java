package com.android.mail.compose;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Handles the message posted when the index search finishes, then shows or hides the suggestion
 * list.
 */
class ComposeActivity$SearchHandler extends Handler {
   private ComposeActivity activity;

   ComposeActivity$SearchHandler(ComposeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      if(this.activity.recentMaps != null && this.activity.recentMaps.size() > 0) {
         // The adapter gets a shallow copy, so later additions to recentMaps leave the shown rows
         // alone until the next message.
         this.activity.pendingRecipients = (ArrayList)this.activity.recentMaps.clone();
         ComposeActivity$RelativeContactsAdapter adapter = new ComposeActivity$RelativeContactsAdapter(this.activity, this.activity.mContext, this.activity.pendingRecipients, 2130968620, new String[]{"name", "address"}, new int[]{2131820752, 2131820753, 2131820751});
         this.activity.contactsList.setAdapter(adapter);
         this.activity.contactsList.setVisibility(0);
         // The outer scroll view is locked while the list is visible and unlocked again when a row
         // is picked.
         this.activity.scrollView.setCanScroll(false);
         this.activity.contactListVisible = true;
         ComposeActivity.access$3500(this.activity);
      } else {
         this.activity.hideContactList();
      }

      super.handleMessage(message);
   }
}
