package com.android.email.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background mail check, as Android's sync manager runs it: for a system account of the app
 * (res/xml/syncadapter_email.xml) it binds here and is handed the adapter's binder.
 */
public class EmailSyncAdapterService extends Service {
    private EmailSyncAdapterService$SyncAdapter adapter;

    @Override
    public IBinder onBind(Intent intent) {
        if (adapter == null) {
            adapter = new EmailSyncAdapterService$SyncAdapter(getApplicationContext());
        }
        return adapter.getSyncAdapterBinder();
    }
}
