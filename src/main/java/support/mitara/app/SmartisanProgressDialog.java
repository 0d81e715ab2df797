/*
 * Shows a progress dialog with an optional title and message. The views exist only after onCreate,
 * so a title or message set earlier is kept in a pending field and applied there, and a non-null
 * progressBar marks that the views are ready. onCreate also removes the title bar, makes the
 * window background transparent and installs the inflated layout.
 */
package support.mitara.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import mitara.widget.R;

public class SmartisanProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView titleView;
    private TextView messageView;

    private CharSequence pendingTitle;
    private Drawable pendingIcon;
    private CharSequence pendingMessage;

    public SmartisanProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.smartisan_progress_dialog, null);
        titleView = (TextView) view.findViewById(R.id.progress_title);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageView = (TextView) view.findViewById(R.id.progress_message);
        // The bar shows continuous activity rather than a fraction of work done.
        progressBar.setIndeterminate(true);
        if(pendingTitle != null) {
            setTitle(pendingTitle);
        }
        if(pendingIcon != null) {
            Drawable icon = pendingIcon;
            if(progressBar != null) {
                progressBar.setIndeterminateDrawable(icon);
            } else {
                pendingIcon = icon;
            }
        }
        if(pendingMessage != null) {
            setMessage(pendingMessage);
        }
        // The window feature has to be requested before the content view is set below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setContentView(view);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Before onCreate the views are null, so the text is stored and shown when onCreate runs;
        // for example, setTitle called before show() goes into pendingTitle.
        if(progressBar != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            pendingTitle = title;
        }
    }

    /**
     * Uses the same deferral as setTitle, and also makes the message view visible.
     */
    public final void setMessage(CharSequence message) {
        if(progressBar != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            pendingMessage = message;
        }
    }
}
