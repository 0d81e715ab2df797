package com.android.mail.browse;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.widget.TextView;

import com.android.mail.R;

/**
 * Shows a message attached as an .eml file, read from the intent's uri. The extras name the
 * account that shows it and the account that holds the message.
 */
public class EmlViewerActivity extends Activity
        implements LoaderManager.LoaderCallbacks<ConversationMessage> {
    /** The message shown, once it is read. */
    ConversationMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eml_viewer_activity);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ConversationMessage> onCreateLoader(int id, Bundle args) {
        return new EmlMessageLoader(this, getIntent().getData());
    }

    @Override
    public void onLoadFinished(Loader<ConversationMessage> loader, ConversationMessage data) {
        message = data;
        if (data == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.eml_subject)).setText(data.subject);
        ((TextView) findViewById(R.id.eml_from)).setText(data.from);
        ((TextView) findViewById(R.id.eml_body)).setText(data.bodyText != null ? data.bodyText
                : data.bodyHtml == null ? "" : android.text.Html.fromHtml(data.bodyHtml));
    }

    @Override
    public void onLoaderReset(Loader<ConversationMessage> loader) {
    }
}
