/*
 * Restarts paused attachment downloads when the Wi-Fi action arrives and the active network is a
 * connected Wi-Fi link. It reads the ids of attachment rows whose uiState is paused and writes a
 * downloading state to each one through its UI attachment uri.
 */
package com.android.email.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.EmailContent$Attachment;
import com.android.mail.providers.Attachment;

/**
 * Background attachment download: on "com.mitara.email.ACTION_DOWNLOAD_IN_WLAN", while the device
 * is on Wi-Fi, the attachments whose download waits for it (paused) are downloaded again.
 */
public class AttachmentDownloadService extends IntentService {
    public static final String ACTION_DOWNLOAD_IN_WLAN = "com.mitara.email.ACTION_DOWNLOAD_IN_WLAN";

    public AttachmentDownloadService() {
        super("AttachmentDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An IntentService can be handed a null intent, and any other action is ignored.
        if (intent == null || !ACTION_DOWNLOAD_IN_WLAN.equals(intent.getAction())) {
            return;
        }
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()
                || network.getType() != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        // Only _id is projected, which is why c.getLong(0) below reads the attachment id.
        Cursor c = getContentResolver().query(EmailContent$Attachment.CONTENT_URI, new String[] {"_id"},
                "uiState=?", new String[] {Integer.toString(Attachment.STATE_PAUSED)}, null);
        if (c == null) {
            return;
        }
        try {
            // One ContentValues is reused for every row because each row gets the same state.
            ContentValues download = new ContentValues();
            download.put("state", Attachment.STATE_DOWNLOADING);
            while (c.moveToNext()) {
                getContentResolver().update(EmailProvider.uiUri("uiattachment", c.getLong(0)),
                        download, null, null);
            }
        } finally {
            c.close();
        }
    }
}
