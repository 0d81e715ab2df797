/*
 * Screen of "more info" rows that open a share sheet, an update check, a feedback screen, the
 * user-experience screen, an external web page, a language switcher and copy menus for two email
 * addresses. The activity is its own click listener and dispatches on view id in onClick. It reads
 * the stored locale index before inflating and compares it on every resume, recreating itself if
 * the stored value has changed in the meantime. Screen changes use the task open and close
 * animations, and the version label comes from the package info.
 */
package com.android.email.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.email.R;
import com.android.emailcommon.Logging;
import com.android.mail.preferences.MailPrefs;
import com.android.mail.utils.LogUtils;
import com.draberen.feedbackhelper.FeedbackActivity;
import com.draberen.moreapps.AppsView;

import java.util.ArrayList;

import src.com.android.email.CommonAdapter;

import support.mitara.app.MenuDialog;
import support.mitara.app.MenuDialogListAdapter;

public class MoreInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Created on the first share tap and reused afterwards, with a fresh grid adapter on each
     * later tap.
     */
    private ShareDialog shareDialog;
    private View shareView;
    private View ratingView;
    private View feedbackView;
    private View userExperienceView;
    /**
     * Looked up only in onDestroy.
     */
    private AppsView appsView;
    /**
     * Holds the locale index applied at creation, which onResume compares against the stored one.
     */
    private int themeMode = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The locale index is applied before super.onCreate so views inflate with it, and it is
        // kept so onResume can detect a change.
        themeMode = MailPrefs.get(this).getLocaleIndex();
        UiUtilities.applyLocale(this, themeMode);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_info_activity);
        final View headTitle = findViewById(R.id.top_title);
        // The back label lives inside the included top title view, so it is looked up there rather
        // than on the whole layout.
        final TextView backTextView = (TextView) headTitle.findViewById(R.id.back_text);
        final TextView titleTextView = (TextView) headTitle.findViewById(R.id.title_text);
        titleTextView.setText(R.string.more_info);
        backTextView.setText(R.string.back_text);
        backTextView.setVisibility(View.VISIBLE);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Runs the normal back handling, which ends in finish and so plays its close
                // animation.
                onBackPressed();
            }
        });
        shareView = findViewById(R.id.share_view);
        shareView.setOnClickListener(this);
        ratingView = findViewById(R.id.rating_view);
        ratingView.setOnClickListener(this);
        feedbackView = findViewById(R.id.feedback_view);
        feedbackView.setOnClickListener(this);
        ((TextView) feedbackView.findViewById(android.R.id.title)).setText(R.string.add_feedback);
        userExperienceView = findViewById(R.id.user_experience_view);
        userExperienceView.setOnClickListener(this);
        ((TextView) userExperienceView.findViewById(android.R.id.title))
                .setText(R.string.experience_plan_title);
        findViewById(R.id.follower_email).setOnClickListener(this);
        findViewById(R.id.service_email).setOnClickListener(this);
        findViewById(R.id.smartisan_link).setOnClickListener(this);
        findViewById(R.id.change_language).setOnClickListener(this);
        TextView version = (TextView) findViewById(R.id.version_name);
        // If the package cannot be found, the version label keeps its layout default and the error
        // is only logged.
        try {
            String packageName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            version.setText("v" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(Logging.LOG_TAG, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the locale index changed while another screen was in front, apply it and recreate so
        // the layout matches.
        int newThemeMode = MailPrefs.get(this).getLocaleIndex();
        if (themeMode != newThemeMode) {
            UiUtilities.applyLocale(this, newThemeMode);
            // recreate reruns onCreate, which stores the new index in themeMode, so the check does
            // not fire again.
            recreate();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.share_view:
                // Reusing the dialog but replacing its adapter rebuilds the share targets every
                // time it opens.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                } else {
                    shareDialog.gridAdapter = new GridViewAdapter(shareDialog.mContext, shareDialog);
                    shareDialog.gridView.setAdapter(shareDialog.gridAdapter);
                }
                shareDialog.show();
                break;
            case R.id.rating_view:
                CommonAdapter.checkForUpdate(this, true);
                break;
            case R.id.service_email:
                // The service row passes false and the follower row passes true, which selects
                // both the address copied and the menu title.
                showEmailMenu(false);
                break;
            case R.id.follower_email:
                showEmailMenu(true);
                break;
            case R.id.feedback_view:
                Intent feedbackIntent = new Intent();
                feedbackIntent.setClass(this, FeedbackActivity.class);
                // These extras give the feedback screen its theme, app name, package and back
                // label, and the int array carries its enter and exit animations.
                feedbackIntent.putExtra("theme_style", "light");
                feedbackIntent.putExtra("app_name", getString(R.string.app_name));
                feedbackIntent.putExtra("package_name", getPackageName());
                feedbackIntent.putExtra("back_text", getString(R.string.more_info));
                feedbackIntent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID", new int[]{
                    R.anim.app_enter, R.anim.app_exit
                });
                startActivity(feedbackIntent);
                // Called right after startActivity so that the opening transition uses the task
                // animations.
                overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
                break;
            case R.id.user_experience_view:
                Intent experienceIntent = new Intent();
                experienceIntent.setClass(this, UserExperienceActivity.class);
                experienceIntent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID", new int[]{
                        R.anim.app_enter, R.anim.app_exit
                });
                startActivity(experienceIntent);
                overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
                break;
            case R.id.smartisan_link:
                // Opens the fixed URL in whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse("http://www.vendor.example");
                intent.setData(url);
                startActivity(intent);
                break;
            case R.id.change_language:
                Intent switchIntent = new Intent();
                switchIntent.setClass(this, SwitchLanguageActivity.class);
                startActivity(switchIntent);
                overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-entry menu whose Copy action puts an email address on the clipboard and shows a
     * toast. True selects the follower address with the repair_email title, and false selects the
     * service address with the follower_email title.
     */
    private void showEmailMenu(final boolean isPrimary) {
        final ArrayList<String> strings = new ArrayList<String>();
        final ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        final String text = isPrimary
                ? getResources().getString(R.string.follower_email_address)
                : getResources().getString(R.string.service_email_address);
        strings.add(getResources().getString(R.string.copy));
        // The strings and listeners lists are paired by index, so each label must be added
        // together with its listener.
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService
                        (Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("Email", text);
                clipboard.setPrimaryClip(data);
                String message = getResources().getString(R.string.copy_create_group_success);
                Toast.makeText(MoreInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        MenuDialogListAdapter adapter = new MenuDialogListAdapter(this, strings, listeners);
        final MenuDialog dialog = new MenuDialog(this);
        dialog.setListAdapter(adapter);
        if (isPrimary) {
            dialog.setTitle(R.string.repair_email);
        } else {
            dialog.setTitle(R.string.follower_email);
        }
        // The dialog's firstItem and secondItem only close it; the copy action comes from the
        // adapter list.
        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.firstItem.setOnClickListener(itemListener);
        dialog.secondItem.setOnClickListener(itemListener);
        dialog.show();
    }

    /**
     * Every finish, whether from the back label or the back key, plays the close animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.task_close_enter, R.anim.task_close_exit);
    }

    @Override
    protected void onDestroy() {
        // The apps view is found at destroy time, and the static AppsView.onDestroy is called only
        // when this layout contains that view.
        appsView = (AppsView) findViewById(R.id.apps_view);
        if (appsView != null) {
            AppsView.onDestroy();
        }
        super.onDestroy();
    }
}
