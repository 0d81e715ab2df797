/*
 * Lets SecureConversationViewController get its fragment, web view client, contact and account
 * sources, address map and load URL from its host. It also lets the host style the message header
 * and start loading, and the controller calls these while creating views, binding to the activity
 * and rendering.
 */
package com.android.mail.ui;

import android.app.Fragment;
import android.net.Uri;

import com.android.mail.ContactInfoSource;
import com.android.mail.browse.ConversationAccountController;
import com.android.mail.browse.ConversationViewHeader;
import com.android.mail.browse.MessageHeaderView;

import java.util.Map;

/** What the secure conversation view's controller asks of its fragment. */
public interface SecureConversationViewControllerCallbacks {
    ContactInfoSource getContactInfoSource();

    Fragment getFragment();

    AbstractConversationWebViewClient getWebViewClient();

    void configureHeader(ConversationViewHeader header);

    boolean isConversationVisible();

    ConversationAccountController getAccountController();

    Map getAddressMap();

    void configureMessageHeader(MessageHeaderView header);

    /** Starts loading the message to show. */
    void startContactLoader();

    String getLoadUrl();

    /**
     * True hides the message details in the header when a message is rendered.
     */
    boolean shouldHideDetails();

    Uri getConversationUri();
}
