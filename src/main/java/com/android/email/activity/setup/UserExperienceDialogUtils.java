/*
 * Runs a one-time prompt about the user-experience plan and reports the user's choice to a stats
 * server. showUserExperienceDialog does nothing once a report is recorded as uploaded. On first
 * entry it shows a dialog that cannot be cancelled, whose OK button saves the checkbox choice,
 * reports it and clears the first-entry mark. On later entries it reports straight away.
 * reportAgreement requests a query URL on a new thread, and only a request that completes sets the
 * uploaded flag in shared preferences, so a failed report is sent again on a later call.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.email.R;
import com.android.email.activity.ExperiencePlanContentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import src.com.android.email.activity.setup.CustomDialogBuilder;
import src.com.android.email.activity.setup.UserExpUtil;

public class UserExperienceDialogUtils {

    // Any response from the server counts as reachable; only a failed request does not
    public static boolean isUrlReachable(String website) {
        DefaultHttpClient client = null;
        try {
            HttpGet request = new HttpGet(website);
            client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            return false;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return true;
    }

    /**
     * Encodes the package name and version, appends the plan choice as 1 or 0, and sends the URL
     * in the background without waiting for the result.
     */
    static void reportAgreement(final Context cx) {
        boolean planEnabled = UserExpUtil.loadPlanEnabled(cx);

        try {
            String packageName = URLEncoder.encode("com.example.email", "UTF-8");
            String appVersion = URLEncoder.encode("1.3.0", "UTF-8");
            // The base address comes from the stats.example system property when it is set, else
            // the default. With the plan on, the query ends in "&1"; with it off, "&0".
            final String url = System.getProperty("stats.example", "https://stats.example")
                    + "/report.html?agreement&android&" + packageName +
                    "&" + appVersion +
                    "&" + (planEnabled ? 1 : 0);
            // Network I/O gets its own thread because the caller may be the UI thread, as the
            // dialog's click handler is.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Only a completed request marks the choice as uploaded. On failure the flag
                    // stays false, so the next showUserExperienceDialog call reports again.
                    if (isUrlReachable(url)) {
                        SharedPreferences sharedPreferences = cx.getSharedPreferences(
                                "app_user_agreement_preferences_name",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(
                                "whether_user_choice_uploaded", true);
                        editor.apply();
                    }
                }
            }).start();
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, nothing is sent and the uploaded flag is left as it was.
            e.printStackTrace();
        }
    }

    public static void showUserExperienceDialog(final Activity activity) {
        boolean whetherUserUploaded = activity.getSharedPreferences(
                "app_user_agreement_preferences_name", Context.MODE_PRIVATE)
                .getBoolean("whether_user_choice_uploaded", false);

        // Once the uploaded flag is set, neither the dialog nor a report happens again.
        if (!whetherUserUploaded) {
            boolean isFirstEnter = UserExpUtil.isFirstEnter(activity);

            // The dialog appears only on first entry; later entries skip the dialog and retry the
            // report with the choice already saved.
            if (isFirstEnter) {
                CustomDialogBuilder builder = CustomDialogBuilder.newInstance(activity);
                final AlertDialog dialog = builder.create();
                // The dialog cannot be dismissed by an outside touch or by cancel, so the OK
                // button is the way it closes.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                CustomDialogBuilder titledBuilder =
                        builder.setTitleResource(R.string.common_user_experience_title);
                // Replace the dialog content with the plan message layout
                titledBuilder.titleContainer.removeAllViews();
                ((LayoutInflater) titledBuilder.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.plan_join_dialog_message, titledBuilder.titleContainer, true);
                final CheckBox checkBox = (CheckBox) builder
                        .findViewById(R.id.experience_plan_enabled);
                // The plan checkbox starts checked, so the user joins unless they uncheck it.
                checkBox.setChecked(true);
                final View.OnClickListener o = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After the first tap dismisses the dialog, isShowing is false, so later
                        // taps do not save or report a second time.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            boolean checked = checkBox.isChecked();
                            // setPlanEnabled runs before reportAgreement, which reads the plan
                            // setting through loadPlanEnabled to build the URL. The first-entry
                            // mark is cleared last.
                            UserExpUtil.setPlanEnabled(activity, checked);
                            reportAgreement(activity);
                            UserExpUtil.clearFirstEnter(activity);

                        }
                    }
                };
                // The OK button is inflated by hand and added to the builder's button container.
                builder.button = (Button) builder.inflater.inflate(
                        R.layout.custom_dialog_button, builder.buttonContainer, false);
                builder.button.setBackgroundResource(R.drawable.custom_dialog_button_background);
                builder.button.setText(R.string.common_ok);
                builder.button.setOnClickListener(o);
                builder.buttonContainer.addView(builder.button);

                // Consumes every key. On release of back, it calls the activity's onBackPressed
                // instead of closing the dialog.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {
                            activity.onBackPressed();
                        }
                        return true;
                    }
                });

                TextView contentTView = (TextView) builder.findViewById(R.id.content);
                // The content view may be absent from the layout, in which case no link to the
                // plan text is set up.
                if (contentTView != null) {
                    contentTView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(activity, ExperiencePlanContentActivity.class);
                            // Marks the plan screen as opened from this dialog and passes an
                            // animation pair whose first entry is 0.
                            intent.putExtra("IS_FROM_DIALOG", true);
                            intent.putExtra(
                                    "mitara.intent.extra.ANIM_RESOURCE_ID",
                                    new int[] {
                                            0, R.anim.exit_activity_no_feedback
                                    });
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.common_enter_preference_sodim, R.anim.common_hold_preference_sodim);
                        }
                    });
                }

                dialog.show();
            } else {
                reportAgreement(activity);
            }
        }

    }
}
