/*
 * Holds the name, address and button views of one suggestion row, so a reused row can find them
 * through its tag.
 */
package com.android.mail.compose;

import android.widget.TextView;

class ComposeActivity$RelativeContactsAdapter$ViewHolder {
   TextView addressView;
   TextView clickView;
   TextView nameView;

   private ComposeActivity$RelativeContactsAdapter$ViewHolder(ComposeActivity$RelativeContactsAdapter adapter) {
   }

   /**
    * The byte argument is ignored; this constructor only delegates to the private one.
    */
   ComposeActivity$RelativeContactsAdapter$ViewHolder(ComposeActivity$RelativeContactsAdapter adapter, byte unused) {
      this(adapter);
   }
}
