/*
 * Handles a tap on a suggestion row. While holding contactsLock, it hides the list, lets the
 * scroll view scroll again and clears contactListVisible. It then takes the row's name and address
 * from recentMaps at the tapped position and a second name from recentNames at the index of that
 * address in recentAddresses. The recipient is added to the first of To, Cc and Bcc that has
 * focus, checked in that order, and the text typed in that field is cleared.
 */
package com.android.mail.compose;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.mail.R;
import com.android.mail.utils.Utils;

import java.util.HashMap;

class ComposeActivity$OnContactsItemClickListener implements AdapterView.OnItemClickListener {
   private ComposeActivity activity;

   private ComposeActivity$OnContactsItemClickListener(ComposeActivity activity) {
      this.activity = activity;
   }

   /**
    * The byte argument is ignored; this constructor only delegates to the one-argument
    * constructor.
    */
   ComposeActivity$OnContactsItemClickListener(ComposeActivity activity, byte unused) {
      this(activity);
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // The lock is the same one the background suggestion tasks hold while adding entries.
      synchronized(this.activity.contactsLock) {
         this.activity.contactsList.setVisibility(8);
         this.activity.scrollView.setCanScroll(true);
         this.activity.contactListVisible = false;
         if(this.activity.recentMaps != null && this.activity.recentMaps.size() > 0) {
            String name = (String)((HashMap)this.activity.recentMaps.get(position)).get("name");
            String address = (String)((HashMap)this.activity.recentMaps.get(position)).get("address");
            if(address != null) {
               int index = this.activity.recentAddresses.indexOf(address);
               String recentName = (String)this.activity.recentNames.get(index);
               // An invalid address shows a long toast and is not added. If none of the three
               // fields has focus, nothing is added either.
               if(!Utils.isValidEmailAddress(address)) {
                  Toast.makeText(this.activity.mContext, this.activity.getString(R.string.invalid_address), 1).show();
               } else if(this.activity.toRecipients != null && this.activity.toRecipients.hasFocus()) {
                  this.activity.toRecipients.addRecipient(name, recentName, address);
                  this.activity.toRecipients.setText("");
               } else if(this.activity.ccRecipients != null && this.activity.ccRecipients.hasFocus()) {
                  this.activity.ccRecipients.addRecipient(name, recentName, address);
                  this.activity.ccRecipients.setText("");
               } else if(this.activity.bccRecipients != null && this.activity.bccRecipients.hasFocus()) {
                  this.activity.bccRecipients.addRecipient(name, recentName, address);
                  this.activity.bccRecipients.setText("");
               }
            }
         }

      }
   }
}
