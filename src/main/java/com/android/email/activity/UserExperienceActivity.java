/*
 * Shows a switch for the user-experience plan above a bundled HTML article. Each change of the
 * switch is saved through UserExpUtil. onResume reads the saved value back into the switch, so it
 * matches the stored setting whenever the screen returns. The article comes from a raw resource
 * and loads into a WebView with network loads, JavaScript and form saving turned off.
 */
package com.android.email.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.email.R;
import com.android.email.activity.setup.ArticleWebView;
import com.android.emailcommon.directory.BaseActivity;

import src.com.android.email.activity.setup.UserExpUtil;

import support.mitara.widget.SwitchEx;

public class UserExperienceActivity extends BaseActivity {

    private WebView webView;
    private SwitchEx switchView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_experience);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.user_experience_title));
        ((TextView) findViewById(R.id.done)).setText(getString(R.string.finish_action));
        findViewById(R.id.done).setVisibility(View.VISIBLE);
        findViewById(R.id.back_view).setOnClickListener(backClickListener);

        switchView = (SwitchEx) findViewById(R.id.switch_button);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserExpUtil.setPlanEnabled(UserExperienceActivity.this, isChecked);
            }
        });

        // The layout view must be an ArticleWebView for this cast. The settings below are applied
        // before any content is loaded.
        webView = (ArticleWebView) findViewById(R.id.article_region);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setBlockNetworkLoads(true);
        webSettings.setJavaScriptEnabled(false);
        // Fully transparent ARGB color, so the layout's background shows behind the page.
        webView.setBackgroundColor(0x00000000);
        UiUtilities.loadUxContentHtml(this, webView);
    }

    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_view:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate.
        final boolean isPlan = UserExpUtil.loadPlanEnabled(this);
        if (switchView != null) {
            switchView.setChecked(isPlan);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
