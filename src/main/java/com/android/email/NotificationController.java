/*
 * Posts and removes one notification for each unsent message, keyed by a fixed tag and the message
 * id cast to int. Because both methods use the same key, cancelSendFailedNotification with a given
 * id removes what showSendFailedNotification posted for that id. One lazily created instance holds
 * the application context and the system notification manager. On API 26 and later, each show call
 * registers the channel first and binds the builder to it; earlier versions build without a
 * channel.
 */
package com.android.email;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.android.email.service.ResendMailIntentService;

/**
 * The app's notifications: one for each message that could not be sent, with an action that sends
 * it again.
 */
public class NotificationController {
    /**
     * Channel id on API 26+; the channel's visible name is the notification title string.
     */
    private static final String CHANNEL_SEND_FAILED = "send_failed";
    /** Send-failed notifications are told apart by their message id under this tag. */
    private static final String TAG_SEND_FAILED = "send_failed";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NotificationController instance;

    private final Context context;
    private final NotificationManager notificationManager;

    private NotificationController(Context context) {
        // The application context is kept so the long-lived instance does not hold on to the
        // activity or service that called getInstance first.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so two first callers cannot build two instances; the context argument of any
     * later call is ignored.
     */
    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
        }
        return instance;
    }

    /** Shows that the message could not be sent; its action sends it again. */
    public void showSendFailedNotification(long accountId, long messageId, String subject) {
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_SEND_FAILED, context.getString(R.string.send_failed_notification_title),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The message id, cast to int, is the request code, so each message gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same
        // code.
        PendingIntent resend = PendingIntent.getService(context, (int) messageId,
                ResendMailIntentService.createResendIntent(context, messageId, accountId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_SEND_FAILED)
                : new Notification.Builder(context);
        // Auto-cancel removes the notification when its body is tapped; the single action starts
        // the resend service for this message and account.
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(context.getString(R.string.send_failed_notification_title))
                .setContentText(subject)
                .setAutoCancel(true)
                .addAction(new Notification.Action.Builder(null,
                        context.getString(R.string.send_failed_notification_resend), resend).build())
                .build();
        // Posting again with the same tag and id replaces the earlier notification for that
        // message instead of adding one.
        notificationManager.notify(TAG_SEND_FAILED, (int) messageId, notification);
    }

    public void cancelSendFailedNotification(long messageId) {
        // Must receive the same message id as the show call, cast the same way, to match its tag
        // and id.
        notificationManager.cancel(TAG_SEND_FAILED, (int) messageId);
    }
}
