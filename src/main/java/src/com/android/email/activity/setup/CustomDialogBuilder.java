/*
 * Builds AlertDialogs whose content is an inflated custom layout instead of the stock title and
 * message areas. The static factory wraps the context in a light device-default theme. The
 * constructor inflates the layout and keeps its title, message and button views, and the
 * overridden setTitle and setMessage write into those views. create() then stretches the dialog
 * window to full width.
 */
package src.com.android.email.activity.setup;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.draberen.email.R;

public class CustomDialogBuilder extends AlertDialog.Builder {

    public LayoutInflater inflater;
    public Context mContext;
    private View dialogView;
    private TextView titleView;
    public LinearLayout titleContainer;
    private TextView messageView;
    public LinearLayout buttonContainer;
    public Button button;

    @NonNull
    @Override
    public AlertDialog create() {
        // The window exists only after super.create(), so its size is set here: full screen width,
        // with height following the content.
        AlertDialog alertDialog = super.create();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return alertDialog;
    }

    /**
     * Private so that instances come from newInstance, which supplies the themed context used for
     * inflation.
     */
    private CustomDialogBuilder(Context context) {
        super(context);
        this.mContext = context;
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.custom_dialog, null);
        // Installing the inflated layout as the dialog's view is what makes the text written by
        // the overridden setters appear.
        setView(dialogView);
        titleView = (TextView) dialogView.findViewById(R.id.custom_dialog_title);
        titleContainer = (LinearLayout) dialogView.findViewById(R.id.custom_dialog_content);
        messageView = (TextView) dialogView.findViewById(R.id.custom_dialog_message);
        buttonContainer = (LinearLayout) dialogView.findViewById(R.id.custom_dialog_buttons);
    }

    public static CustomDialogBuilder newInstance(Context context) {
        Context theme = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
        return new CustomDialogBuilder(theme);
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        messageView.setText(messageId);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        // Delegates so that both resource-based title paths share one method; setTitleResource
        // returns this builder's own type for chaining.
        return setTitleResource(titleId);
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence text) {
        titleView.setText(text);
        return this;
    }

    @NonNull
    public final CustomDialogBuilder setTitleResource(int resId) {
        titleView.setText(resId);
        return this;
    }

    /**
     * Searches only the inflated layout, so callers can reach views beyond the title and message
     * kept here.
     */
    public final View findViewById(int id) {
        return dialogView.findViewById(id);
    }

}
