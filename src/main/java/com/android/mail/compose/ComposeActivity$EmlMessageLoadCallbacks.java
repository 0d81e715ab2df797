/*
 * Loader callbacks that load a message from the activity's emlToMessageUri and use it as the
 * reference message for the compose screen. Only loader id 3 is handled. Other ids get a null
 * loader, and any results they deliver are ignored.
 */
package com.android.mail.compose;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;

import com.android.mail.browse.ConversationMessage;
import com.android.mail.browse.EmlMessageLoader;

class ComposeActivity$EmlMessageLoadCallbacks implements LoaderManager.LoaderCallbacks {
   final ComposeActivity activity;

   private ComposeActivity$EmlMessageLoadCallbacks(ComposeActivity activity) {
      this.activity = activity;
   }

   /**
    * The byte argument is ignored; this constructor only delegates to the one-argument
    * constructor.
    */
   ComposeActivity$EmlMessageLoadCallbacks(ComposeActivity activity, byte unused) {
      this(activity);
   }

   @Override
   public void onLoadFinished(Loader loader, Object data) {
      ConversationMessage message = (ConversationMessage)data;
      switch(loader.getId()) {
      case 3:
         // mRefMessage is set before applyAction and setupFromIntent are called, so both run with
         // the loaded message already in place.
         this.activity.mRefMessage = message;
         this.activity.applyAction(this.activity.actionType);
         this.activity.setupFromIntent(this.activity.actionType, this.activity.getIntent(), this.activity.savedState);
         (new Handler()).postDelayed(new ComposeActivity$EmlMessageLoadCallbacks$1(this), 300L);
         // Destroying the loader after its result is used means the result is handled once and not
         // delivered again.
         this.activity.getLoaderManager().destroyLoader(3);
      // Case 3 falls through to default, which does nothing.
      default:
      }
   }

   @Override
   public Loader onCreateLoader(int id, Bundle args) {
      switch(id) {
      case 3:
         return new EmlMessageLoader(this.activity, this.activity.emlToMessageUri);
      default:
         return null;
      }
   }

   @Override
   public void onLoaderReset(Loader loader) {
   }
}
