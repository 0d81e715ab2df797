/*
 * Callback interface whose single method receives an Intent to show.
 */
package com.android.mail.compose;

import android.content.Intent;

interface ComposeActivity$PreviewImageAttachment {
   void showIntent(Intent intent);
}
