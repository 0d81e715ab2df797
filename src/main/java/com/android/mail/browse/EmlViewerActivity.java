/*
 * Opens a message file in a conversation view. onCreate resolves the account from the intent's
 * extra, adds the conversation fragment, then starts loader 0, whose EmlMessageLoader reads the
 * intent's data uri. When the load finishes, the message goes to the fragment's controller to
 * render. A missing account or an unreadable message closes the activity.
 */
package com.android.mail.browse;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;

import com.android.mail.R;
import com.android.mail.providers.Account;
import com.android.mail.providers.MailAppProvider;
import com.android.mail.ui.ConversationViewFragment;

/**
 * Shows a message attached as an .eml file, read from the intent's uri, in the secure
 * conversation view. The extras name the account that shows it and the account that holds the
 * message.
 */
public class EmlViewerActivity extends Activity
        implements LoaderManager.LoaderCallbacks<ConversationMessage> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eml_viewer_activity);
        Uri accountUri = getIntent().getParcelableExtra("extra-account-uri");
        Account account = accountUri == null ? null : MailAppProvider.getAccountFromUri(accountUri);
        // With no account uri, or one the provider does not resolve, nothing can be shown, so the
        // activity ends before any fragment or loader is set up.
        if (account == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second one. commitNow makes the fragment findable by id right away.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.conversation_container,
                    ConversationViewFragment.newInstance(account, null)).commitNow();
        }
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ConversationMessage> onCreateLoader(int id, Bundle args) {
        return new EmlMessageLoader(this, getIntent().getData());
    }

    @Override
    public void onLoadFinished(Loader<ConversationMessage> loader, ConversationMessage data) {
        if (data == null) {
            finish();
            return;
        }
        ((ConversationViewFragment) getFragmentManager().findFragmentById(
                R.id.conversation_container)).controller.renderMessage(data);
    }

    @Override
    public void onLoaderReset(Loader<ConversationMessage> loader) {
    }
}
