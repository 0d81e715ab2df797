/*
 * Wraps every sync in a ten-minute watchdog. Before delegating to performSync, onPerformSync
 * registers a wake-up alarm whose broadcast reaches TimeoutSyncAdapter$Watchdog, carrying the
 * account and authority. If the alarm fires first, the receiver cancels that sync. When
 * performSync returns or throws, the finally block cancels the alarm, so a sync that finishes in
 * time never triggers it. Subclasses put their work in performSync.
 */
package com.android.emailcommon.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.android.emailcommon.Logging;
import com.android.mail.utils.LogUtils;

public class TimeoutSyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * Used as the request code so each sync gets a distinct PendingIntent. Intents that differ
     * only in extras would otherwise map to the same PendingIntent, and cancelling one sync's
     * watchdog could cancel another's.
     */
    private static int s_intentCounter = 0;

    public TimeoutSyncAdapter(Context context, boolean autoInitialize) {
        super(context, true);
    }

    @Override
    public final void onPerformSync(android.accounts.Account account, Bundle extras,
            String authority, ContentProviderClient provider, SyncResult syncResult) {
        PendingIntent watchdogIntent = null;
        try {
            Context context = getContext();

            Intent watchdog = new Intent(context, TimeoutSyncAdapter$Watchdog.class);
            watchdog.putExtra("authority", authority);
            watchdog.putExtra("account", account);
            // Newer Android versions require an explicit mutability flag; the receiver only reads
            // the extras, so an immutable intent is enough.
            watchdogIntent = PendingIntent.getBroadcast(
                    context, s_intentCounter++, watchdog, PendingIntent.FLAG_IMMUTABLE);
            // RTC_WAKEUP fires at wall-clock time and wakes the device, so the timeout still
            // triggers while asleep.
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Set for 10 minutes from now
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10 * 60 * 1000),
                    watchdogIntent);
            LogUtils.log(Logging.LOG_TAG,
                    "Sync setupWatchdog " + account.name + "/" + account.type + "; " +
                            "class:" + getClass().getName() + "; intent:" + watchdog.hashCode()
                            + "; " +
                            "pIntent:" + watchdogIntent.hashCode());

            // Runs the subclass's sync on the sync thread; the alarm stays armed for as long as
            // this call takes.
            performSync(account, extras, provider, syncResult);
        } finally {
            // Runs even if setup or the sync throws; watchdogIntent is still null if creating it
            // failed.
            cancelWatchdog(getContext(), watchdogIntent);
        }
    }

    /**
     * Does nothing here; subclasses override it to do the actual sync work.
     */
    public void performSync(android.accounts.Account account, Bundle extras,
            ContentProviderClient provider, SyncResult syncResult) {
    }

    private static void cancelWatchdog(Context context, PendingIntent pendingIntent) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // A null intent means no alarm was ever registered, so there is nothing to cancel.
        if (pendingIntent != null) {
            LogUtils.log(Logging.LOG_TAG, "Sync removeWatchdog intent:" + pendingIntent.hashCode());
            am.cancel(pendingIntent);
        }
    }
}
