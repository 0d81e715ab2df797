/*
 * Handles three notification actions on the IntentService worker thread: resend a message whose
 * sending failed, show the send-failed notification, or cancel it. createResendIntent builds the
 * resend intent with the account and message ids. onHandleIntent reads those ids back, defaulting
 * to -1 when absent. It then cancels the failure notification, shows a toast on the main looper
 * when no network is connected, and asks the email provider through ContentResolver.call to send
 * the message again. The show and cancel actions pass their extras straight to
 * NotificationController.
 */
package com.android.email.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.android.email.NotificationController;
import com.android.email.R;
import com.android.email.provider.EmailProvider;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;

public class ResendMailIntentService extends IntentService {

    private static final String ACTION_RESEND_MAIL =
            "com.android.mail.action.notification.RESEND_MAIL";
    private static final String ACTION_SHOW_SEND_FAILED_NOTIFICATION =
            "com.android.mail.action.notification.SHOW_SEND_FAILED_NOTIFICATION";
    private static final String ACTION_CANCEL_SEND_FAILED_NOTIFICATION =
            "com.android.mail.action.notification.CANCEL_SEND_FAILED_NOTIFICATION";
    /**
     * Extra keys shared by createResendIntent and onHandleIntent; the subject key is read only by
     * the show action and is not set by createResendIntent.
     */
    private static final String EXTRA_ACCOUNT_ID = "extra_account_id";
    private static final String EXTRA_MESSAGE_ID = "extra_message_id";
    private static final String EXTRA_MESSAGE_SUBJECT = "extra_message_subject";

    /**
     * Created lazily inside the main-looper runnable and then reused, so repeated offline resends
     * show the same Toast instance instead of building a new one each time.
     */
    Toast toast;

    public ResendMailIntentService() {
        super("ResendMailIntentService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService delivers intents here one at a time on its worker thread, so the branches
        // below never run concurrently with each other.
        final String action = intent.getAction();
        LogUtils.debug("ResendMailService", "onHandleIntent %s", action);
        if (ResendMailIntentService.ACTION_RESEND_MAIL.equals(action)) {
            final long accountId = intent.getLongExtra(ResendMailIntentService.EXTRA_ACCOUNT_ID, -1);
            final long messageId = intent.getLongExtra(ResendMailIntentService.EXTRA_MESSAGE_ID, -1);
            LogUtils.debug("ResendMailService",
                    "ResendMailIntentService start to resend message. For message:%d , account:%d",
                    messageId, accountId);
            // Missing extras come back as -1, so an intent built without both ids fails this check
            // and only logs an error; nothing is cancelled or sent.
            if (accountId > 0 && messageId > 0) {
                // Delete "send mail failed" notification
                NotificationController.getInstance(getBaseContext()).cancelSendFailedNotification(messageId);
                // The send request below is made whether or not a network is connected; the toast
                // only adds the send_message_task_added message for the user.
                if(!Utils.isNetworkConnected(getBaseContext())){
                    // The worker thread has no Looper, so the Toast is created and shown through a
                    // Handler on the main looper.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The toast field is only read and written inside this main-thread
                            // runnable, so the lazy creation happens on a single thread.
                            if (toast == null) {
                                toast = Toast.makeText(getBaseContext(),
                                        getResources().getString(R.string.send_message_task_added),
                                        Toast.LENGTH_LONG);
                            }
                            toast.show();
                        }
                    });
                }
                // The provider call targets the account's ui URI and also passes that URI string
                // as the call argument; the message id travels in the extras under "_id", and
                // extra_resend_mail marks the request as a resend.
                Uri url = EmailProvider.uiUri("uiaccount", accountId);
                Bundle callExtras = new Bundle();
                callExtras.putLong("_id", messageId);
                callExtras.putBoolean("extra_resend_mail", true);
                getContentResolver().call(
                        url, "send_message", url.toString(), callExtras);
            } else {
                LogUtils.error("ResendMailService", "ResendMailIntentService forced shutdown, killing process.");
            }
        } else if (ResendMailIntentService.ACTION_SHOW_SEND_FAILED_NOTIFICATION.equals(action)) {
            // Show "send mail failed" notification
            final long accountId = intent.getLongExtra(ResendMailIntentService.EXTRA_ACCOUNT_ID, -1);
            final long messageId = intent.getLongExtra(ResendMailIntentService.EXTRA_MESSAGE_ID, -1);
            // The subject is null when the intent carries no such extra, and it is passed on
            // unchanged.
            String subject = intent.getStringExtra(ResendMailIntentService.EXTRA_MESSAGE_SUBJECT);
            NotificationController.getInstance(getBaseContext()).showSendFailedNotification(accountId, messageId, subject);
        } else if (ResendMailIntentService.ACTION_CANCEL_SEND_FAILED_NOTIFICATION.equals(action)) {
            final long messageId = intent.getLongExtra(ResendMailIntentService.EXTRA_MESSAGE_ID, -1);
            NotificationController.getInstance(getBaseContext()).cancelSendFailedNotification(messageId);
        }
    }

    /**
     * Creates an intent that can be used to perform a "Resend email whose sending failed" action.
     *
     * @return returns a fully configured intent.
     */
    public static Intent createResendIntent(final Context context, final long messageId,
            final long accountId) {
        // setPackage limits delivery of the intent to components in this app's package.
        final Intent intent =
                new Intent(ResendMailIntentService.ACTION_RESEND_MAIL);
        intent.setPackage(context.getPackageName());
        intent.putExtra(ResendMailIntentService.EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(ResendMailIntentService.EXTRA_MESSAGE_ID, messageId);
        return intent;
    }

}
