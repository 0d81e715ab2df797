/*
 * Turns contact changes into a debounced reload request: each change drops any pending message 1
 * and reposts it 200 ms later, so a burst of changes inside that window yields one reload on the
 * handler's thread.
 */
package com.android.mail.providers;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class ContactsHelper$ContactsObserver extends ContentObserver {
    private Handler handler;

    public ContactsHelper$ContactsObserver(ContactsHelper contactsHelper, Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        // Collapse bursts of changes into a single delayed reload.
        if (handler.hasMessages(1)) 
            handler.removeMessages(1);

        android.os.Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 200);
    }
}
