/*
 * Main-thread handler that shows suggestion results after a search. If recentMaps has entries, it
 * copies them into pendingRecipients, puts a new adapter over that copy, shows and positions the
 * list, stops the scroll view from scrolling and sets contactListVisible. Otherwise it hides the
 * list.
 */
package com.android.mail.compose;

import android.os.Handler;
import android.os.Message;

import com.android.mail.R;
import java.util.ArrayList;

class ComposeActivity$SearchHandler extends Handler {
   private ComposeActivity activity;

   ComposeActivity$SearchHandler(ComposeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      if(this.activity.recentMaps != null && this.activity.recentMaps.size() > 0) {
         // The shallow clone gives the adapter its own list, so later additions to recentMaps do
         // not change the displayed rows until the next message.
         this.activity.pendingRecipients = (ArrayList)this.activity.recentMaps.clone();
         ComposeActivity$RelativeContactsAdapter adapter = new ComposeActivity$RelativeContactsAdapter(this.activity, this.activity.mContext, this.activity.pendingRecipients, R.layout.compose_contacts_list_item, new String[]{"name", "address"}, new int[]{R.id.contact_name, R.id.contact_address, R.id.contact_button});
         this.activity.contactsList.setAdapter(adapter);
         this.activity.contactsList.setVisibility(0);
         this.activity.scrollView.setCanScroll(false);
         this.activity.contactListVisible = true;
         this.activity.positionContactsList();
      } else {
         this.activity.hideContactList();
      }

      super.handleMessage(message);
   }
}
