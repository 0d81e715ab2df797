/*
 * Chooses the contacts screen to open for the clicked address and launches it. For a known contact
 * it builds a VIEW intent on the contact's lookup URI and passes the address as an extra. For any
 * other address it takes the intent from Utils.createContactIntent. The activity starts only if
 * the intent check passes, and it then sets contactsSearchPending.
 */
package com.android.mail.compose;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.mail.R;
import com.android.mail.providers.ContactsHelper;
import com.android.mail.providers.ContactsHelper$Contact;
import com.android.mail.utils.Utils;

class ComposeActivity$ContactsClickListener$1 implements Runnable {
   private ComposeActivity$ContactsClickListener listener;

   ComposeActivity$ContactsClickListener$1(ComposeActivity$ContactsClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      Intent intent;
      if(ContactsHelper.getInstance(this.listener.activity.mContext).hasContact(this.listener.address)) {
         ComposeActivity activity = this.listener.activity;
         String address = this.listener.address;
         // If the address is empty, or the stored contact is missing or has no lookup key, the
         // intent stays null.
         if(!TextUtils.isEmpty(address)) {
            ContactsHelper$Contact contact = ContactsHelper.getInstance(activity.mContext).getContact(address);
            if(contact != null && contact.lookupKey != null) {
               Uri lookupUri = ContactsContract.Contacts.getLookupUri(contact.id, contact.lookupKey);
               intent = new Intent("android.intent.action.VIEW");
               intent.putExtra("com.android.contacts.extra.PHONE_NUMBERS", address);
               intent.setData(lookupUri);
            } else {
               intent = null;
            }
         } else {
            intent = null;
         }
      } else {
         intent = Utils.createContactIntent(this.listener.address);
      }

      // When this check fails, the launch, the pending flag and the transition are all skipped.
      if(Utils.isIntentAvailable(this.listener.activity.mContext, intent)) {
         int[] animations = {R.anim.fake_anim, R.anim.slide_down_out};
         this.listener.activity.startActivity(intent);
         this.listener.activity.contactsSearchPending = true;
         // overridePendingTransition has to follow startActivity, because it replaces the
         // animation of the launch that was just requested.
         this.listener.activity.overridePendingTransition(R.anim.pop_up_in, R.anim.fake_anim);
      }

   }
}
