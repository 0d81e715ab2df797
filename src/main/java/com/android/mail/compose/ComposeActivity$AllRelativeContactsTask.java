/*
 * Looks up search-index entries that match a keyword on a background thread and adds each name and
 * address pair to the compose activity's suggestions. Each row is added while holding the
 * activity's contactsLock, and cancellation is checked inside that lock, so a cancelled task stops
 * before adding the next row. When the query is done, a message to the activity's search handler
 * shows the collected suggestions.
 */
package com.android.mail.compose;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.android.emailcommon.provider.SearchIndex;

class ComposeActivity$AllRelativeContactsTask extends AsyncTask {
   private String keyword;
   private ComposeActivity activity;

   public ComposeActivity$AllRelativeContactsTask(ComposeActivity activity, String keyword) {
      this.activity = activity;
      this.keyword = keyword;
   }

   @Override
   protected Object doInBackground(Object... params) {
      Cursor cursor = null;
      try {
         ContentResolver resolver = this.activity.getContentResolver();
         if(resolver == null) {
            return null;
         }

         // The keyword is URI-encoded before it is appended as a path segment, so characters such
         // as spaces or slashes stay within one segment. Only the name and address columns are
         // requested.
         cursor = resolver.query(Uri.withAppendedPath(SearchIndex.CONTENT_URI, Uri.encode(this.keyword)), new String[]{"indexName", "indexAddress"}, (String)null, (String[])null, (String)null);
         if(cursor != null) {
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()) {
               synchronized(this.activity.contactsLock) {
                  if(this.isCancelled()) {
                     break;
                  }

                  String name = cursor.getString(cursor.getColumnIndexOrThrow("indexName"));
                  String address = cursor.getString(cursor.getColumnIndexOrThrow("indexAddress"));
                  this.activity.addContactSuggestion(name, address);
               }
            }
         }
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return null;
   }

   @Override
   protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      // This runs on the main thread. The empty message only tells the search handler to read
      // recentMaps and then show or hide the suggestion list.
      Message message = this.activity.searchHandler.obtainMessage();
      this.activity.searchHandler.sendMessage(message);
   }
}
