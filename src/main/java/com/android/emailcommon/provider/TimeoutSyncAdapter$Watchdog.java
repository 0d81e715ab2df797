/*
 * Handles the watchdog alarm that TimeoutSyncAdapter schedules for each sync. It reads the account
 * and authority extras placed on the intent, asks the sync framework to cancel that sync, and logs
 * the timeout with the intent's hash so it can be matched to the setup log line.
 */
package com.android.emailcommon.provider;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.Logging;
import com.android.mail.utils.LogUtils;

// 这边是TimeoutSyncAdapter收到超时监控广播后的处理
public class TimeoutSyncAdapter$Watchdog extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        android.accounts.Account account = intent.getParcelableExtra("account");
        String authority = intent.getStringExtra("authority");
        // 取消该账户在该authority上的同步
        ContentResolver.cancelSync(account, authority);
        // The intent hash lets this line be matched with the pIntent and intent hashes logged when
        // the watchdog was set.
        LogUtils.log(Logging.LOG_TAG, "Sync time out " + account.name + "/" + account.type + "; "
                + "class:" + getClass().getName() + "; intent:" + intent.hashCode());
    }
}
