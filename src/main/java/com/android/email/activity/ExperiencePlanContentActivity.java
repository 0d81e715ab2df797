/*
 * Shows HTML content from UiUtilities in a WebView under a custom action bar, whose back and done
 * controls both finish the activity through one shared listener. The IS_FROM_DIALOG intent extra
 * picks which of the two labels is made visible. The WebView is set up and filled on every resume
 * and released on destroy.
 */
package com.android.email.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.email.R;
import com.android.emailcommon.directory.BaseActivity;

public class ExperiencePlanContentActivity extends BaseActivity {
    private WebView webView;
    private final View.OnClickListener clickListener;

    public ExperiencePlanContentActivity() {
        // The listener is built in the constructor so it exists before onCreate attaches it to
        // both controls.
        this.clickListener = new ExperiencePlanContentActivity$1(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_experience_content);
        Intent intent = this.getIntent();
        // A missing intent or absent extra falls back to showing the back label.
        if(intent != null && intent.getBooleanExtra("IS_FROM_DIALOG", false)) {
            this.findViewById(R.id.actionbar_done_button).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.actionbar_back_text).setVisibility(View.VISIBLE);
        }

        String topTitle = this.getString(R.string.experience_plan_content_title);
        ((TextView)this.findViewById(R.id.actionbar_title)).setText(topTitle);
        this.findViewById(R.id.actionbar_done).setOnClickListener(this.clickListener);
        ((TextView)this.findViewById(R.id.actionbar_back_text)).setText(R.string.back);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this.clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is looked up again on each resume, so the settings and content are reapplied
        // every time the screen returns.
        this.webView = (WebView)this.findViewById(R.id.experience_content_webview);
        WebSettings settings = this.webView.getSettings();
        settings.setSaveFormData(false);
        // Network loads, JavaScript and form-data saving are all turned off before the content is
        // loaded.
        settings.setBlockNetworkLoads(true);
        settings.setJavaScriptEnabled(false);
        UiUtilities.loadUxContentHtml(this, this.webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is still null if the activity is destroyed before its first onResume.
        if(this.webView != null) {
            this.webView.freeMemory();
            this.webView.destroy();
        }

    }
}
