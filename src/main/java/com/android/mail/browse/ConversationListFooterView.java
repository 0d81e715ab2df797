package com.android.mail.browse;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.providers.Folder;
import com.android.mail.ui.ConversationListFragment$ShowErrorToastListener;

/**
 * The last row of the conversation list. States: 0 nothing to show; 1 more conversations can be
 * loaded (tap, or pull up past the last row); 2 the pull has gone far enough that releasing loads
 * more; 3 loading; 4 a local search has shown all it found.
 */
public class ConversationListFooterView extends LinearLayout implements View.OnClickListener,
        ConversationListFragment$ShowErrorToastListener {
    /** When the last error toast was shown, shared by every list. */
    public static long sLastErrorToastTime;

    public int currentState;
    public View loadMoreView;
    public Uri mLoadMoreUri;
    /** Load-more requests made since the footer last left the loading state. */
    public int mLoadingCount;
    public String mErrorText;
    public boolean mShowErrorToast;
    private TextView loadMoreText;
    private View loadingView;
    private Folder folder;
    private View.OnClickListener clickListener;

    public ConversationListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadMoreView = findViewById(R.id.load_more);
        loadMoreText = (TextView) loadMoreView;
        loadingView = findViewById(R.id.loading);
        loadMoreView.setOnClickListener(this);
        setState(0);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
        mLoadMoreUri = folder == null ? null : folder.loadMoreUri;
    }

    @Override
    public void setShowErrorToast(boolean show) {
        mShowErrorToast = show;
    }

    /** The footer looks the same in every view mode. */
    public void onViewModeChanged(int mode) {
    }

    public boolean shouldShowFooter() {
        return currentState != 0;
    }

    public void setState(int state) {
        currentState = state;
        if (state != 3) {
            mLoadingCount = 0;
        }
        loadMoreView.setVisibility(state == 1 || state == 2 || state == 4 ? VISIBLE : GONE);
        loadingView.setVisibility(state == 3 ? VISIBLE : GONE);
        if (state == 1) {
            loadMoreText.setText(R.string.load_more);
        } else if (state == 2) {
            loadMoreText.setText(R.string.release_to_load_more);
        } else if (state == 4) {
            loadMoreText.setText(R.string.local_search_done);
        }
    }

    @Override
    public void onClick(View view) {
        if ((currentState == 1 || currentState == 2 || currentState == 4) && clickListener != null) {
            // Load more shows the loading state; after a local search the tap asks the server.
            if (currentState != 4) {
                mLoadingCount++;
                setState(3);
            }
            clickListener.onClick(this);
        }
    }
}
