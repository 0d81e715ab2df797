/*
 * Turns Contact table changes into one cache reload: each change drops any pending message 1 and
 * reposts it 200 ms later, so a burst of changes ends in a single reload.
 */
package com.android.mail.providers;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class SpecialContactsHelper$ContactsObserver extends ContentObserver {
    private Handler handler;

    public SpecialContactsHelper$ContactsObserver(SpecialContactsHelper helper, Handler handler) {
        super(handler);

        this.handler = handler;
    }

    @Override
    public void onChange(boolean smashme, Uri uri) {
        super.onChange(smashme, uri);
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        android.os.Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, 200);
    }
}
