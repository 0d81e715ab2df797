/*
 * Service with no behaviour beyond logging its creation and bind requests; onBind returns null, so
 * no client gets a binder from it.
 */
package com.android.mail.compose;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;

public class EmptyService extends Service {
    private static final String TAG = LogTag.getTag();

    @Override
    public void onCreate() {
        LogUtils.info(TAG, "onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(TAG, "onBind()");
        return null;
    }
}
