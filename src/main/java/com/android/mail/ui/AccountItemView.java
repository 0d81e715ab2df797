package com.android.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mail.R;

/**
 * A row of the account list: the account's name and unread count, or a waiting message and
 * progress while the account waits for its first sync.
 */
public class AccountItemView extends LinearLayout {
    public TextView accountTextView;
    public TextView unreadCountTextView;
    public View waitingMessageView;
    public View waitingProgressView;

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        accountTextView = (TextView) findViewById(R.id.account_name);
        unreadCountTextView = (TextView) findViewById(R.id.account_unread_count);
        waitingMessageView = findViewById(R.id.account_waiting_message);
        waitingProgressView = findViewById(R.id.account_waiting_progress);
    }
}
