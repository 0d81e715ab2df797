/*
 * First stage of the recipient suggestion search. On a background thread it reads display names
 * and addresses from the given contacts URI and adds each pair as a suggestion while holding the
 * activity's contactsLock. When it finishes on the main thread, it starts AllRelativeContactsTask
 * with the same keyword; that task adds search-index matches and then makes the list appear. The
 * activity's pendingLoadTask field keeps track of that second task.
 */
package com.android.mail.compose;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

class ComposeActivity$EmailContactsByKeywordTask extends AsyncTask {
   private ComposeActivity activity;
   private String keyword;
   private Uri uri;

   public ComposeActivity$EmailContactsByKeywordTask(ComposeActivity activity, Uri uri, String keyword) {
      this.activity = activity;
      this.uri = uri;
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

         // The URI is queried exactly as given, so any filtering must already be part of it. The
         // keyword is only passed on to the next stage.
         cursor = resolver.query(this.uri, new String[]{"display_name", "data1"}, (String)null, (String[])null, (String)null);
         if(cursor != null) {
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()) {
               synchronized(this.activity.contactsLock) {
                  if(this.isCancelled()) {
                     break;
                  }

                  String address = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                  String name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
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
      // Start the search over all related contacts unless one is still running
      if(this.activity.pendingLoadTask == null
            || this.activity.pendingLoadTask != null && (this.activity.pendingLoadTask.getStatus() != AsyncTask.Status.RUNNING || this.activity.pendingLoadTask.isCancelled())) {
         // A new task is created when none exists, the previous one is not running, or it was
         // cancelled. A running task that has not been cancelled is left to finish.
         this.activity.pendingLoadTask = new ComposeActivity$AllRelativeContactsTask(this.activity, this.keyword);
         // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of
         // queueing it on the default serial executor.
         this.activity.pendingLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
   }
}
