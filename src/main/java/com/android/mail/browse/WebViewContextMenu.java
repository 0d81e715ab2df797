/*
 * Builds a context menu for a long-pressed item in a web view and copies the item's text on
 * request. onCreateContextMenu stores the hit's text in target and adds two items: open, which
 * carries a view intent, and copy, which onMenuItemClick handles by putting target on the
 * clipboard. Both calls share target, so copy always acts on the most recent menu.
 */
package com.android.mail.browse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.android.mail.R;

/**
 * The menu of a long press on a link, address or number in a web view: open it, or copy it.
 */
public class WebViewContextMenu implements View.OnCreateContextMenuListener,
        MenuItem.OnMenuItemClickListener {
    private final Activity activity;
    private String target;

    public WebViewContextMenu(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        WebView.HitTestResult result = ((WebView) view).getHitTestResult();
        target = result == null ? null : result.getExtra();
        // A press with no extra text, such as one on plain text, adds no items to the menu.
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Uri uri;
        // Addresses and numbers become mailto: and tel: uris, and a link's text is already a uri;
        // images and other hits get no items.
        switch (result.getType()) {
            case WebView.HitTestResult.EMAIL_TYPE:
                uri = Uri.fromParts("mailto", target, null);
                break;
            case WebView.HitTestResult.PHONE_TYPE:
                uri = Uri.fromParts("tel", target, null);
                break;
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                uri = Uri.parse(target);
                break;
            default:
                return;
        }
        menu.setHeaderTitle(target);
        menu.add(R.string.webview_open).setIntent(new Intent(Intent.ACTION_VIEW, uri));
        menu.add(R.string.webview_copy).setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the raw text, for example the bare address rather than the mailto: uri.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, target));
        return true;
    }
}
