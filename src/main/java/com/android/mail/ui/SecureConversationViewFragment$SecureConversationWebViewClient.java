/*
 * Web view client for the secure conversation view that acts once the page finishes loading. If
 * the fragment is still attached, it marks the conversation seen when the user can see it and
 * tells the fragment's controller. It then gathers the email addresses stored in the fragment's
 * address cache and restarts contact loader 1 with them. Load errors are ignored.
 */
package com.android.mail.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.mail.providers.Account;
import com.android.mail.providers.Address;
import com.android.mail.utils.LogUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

class SecureConversationViewFragment$SecureConversationWebViewClient extends AbstractConversationWebViewClient {

    private SecureConversationViewFragment fragment;

    public SecureConversationViewFragment$SecureConversationWebViewClient(SecureConversationViewFragment fragment,
                                                                          Account account) {
        super(account);
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The callback can arrive after the fragment has been detached; returning early avoids
        // using its loader manager or activity in that state.
        if (!fragment.isAdded()) {
            LogUtils.i(fragment.logTag,
                    "ignoring SCVF.onPageFinished, url=%s fragment=%s", url, fragment);
            return;
        }

        if (fragment.mUserVisible) {
            fragment.onConversationSeen();
        }

        fragment.controller.onPageFinished();
        // start loader to load contact info for the email addresses in the map
        final Set<String> senders = Sets.newHashSet();
        // Copy the addresses while holding the lock on the map.
        List<Address> addresses;
        // The cache is snapshotted under its own lock so the loop below can iterate without
        // holding it while other code updates the map.
        synchronized (fragment.mAddressCache) {
            addresses = ImmutableList.copyOf(fragment.mAddressCache.values());
        }
        for (Address addr : addresses) {
            // A set is used so that an address appearing under several cache keys is requested
            // once.
            senders.add(addr.mAddress);
        }
        ContactLoaderCallbacks contactLoaderCallbacks = fragment.getContactLoaderCallbacks();
        // The senders must be set on the shared callbacks before the restart, because the loader
        // reads them when it is created.
        contactLoaderCallbacks.senders = senders;
        // restartLoader drops any load already running under id 1 and starts a new one, so each
        // finished page refreshes contact info.
        fragment.getLoaderManager().restartLoader(
                1, Bundle.EMPTY,
                contactLoaderCallbacks);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
    }
}
