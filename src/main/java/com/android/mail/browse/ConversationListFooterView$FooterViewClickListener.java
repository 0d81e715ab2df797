package com.android.mail.browse;

import com.android.mail.providers.Folder;

/**
 * Handles the footer's load-more: asks the folder's loadMoreUri for more conversations.
 */
public interface ConversationListFooterView$FooterViewClickListener {
    void onFooterViewLoadMoreClick(Folder folder);
}
