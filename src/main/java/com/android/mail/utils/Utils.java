package com.android.mail.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.providers.Address;
import com.android.mail.providers.Contact;

import java.util.Locale;

/**
 * Helpers of the mail UI: views, text, intents and the network state.
 */
public class Utils {
    /** Colour of the field titles on the account settings screen. */
    private static final int TITLE_COLOR = 0xff8c8c8c;

    public static boolean isRunningJellybeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void traceBeginSection(String name) {
        Trace.beginSection(name);
    }

    public static void traceEndSection() {
        Trace.endSection();
    }

    /** Shows the views, or removes them from the layout. */
    public static void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        view.setBackground(background);
    }

    public static String getFormattedString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /** A count as the user's locale writes it. */
    public static String getCountString(Context context, int count) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return String.format(locale, "%d", count);
    }

    public static String formatPlural(Context context, int pluralsId, int count) {
        return context.getResources().getQuantityString(pluralsId, count, count);
    }

    /** The sync_status text for a cursor error code. */
    public static CharSequence getSyncStatusText(Context context, int status) {
        return context.getResources().getTextArray(R.array.sync_status)[status];
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Measures the view at its natural size and returns its width, or its height when false. */
    public static int measureView(View view, boolean width) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return width ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    /** Measures the view at the parent's inner width and returns its height. */
    public static int measureViewHeight(View view, ViewGroup parent) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Width left for a centred title between two bar buttons: the screen width less twice the
     * wider button. A null or gone button takes no room.
     */
    public static int getAvailableTitleWidth(Context context, View left, View right) {
        int side = Math.max(buttonWidth(left), buttonWidth(right));
        return context.getResources().getDisplayMetrics().widthPixels - 2 * side;
    }

    private static int buttonWidth(View button) {
        return button == null || button.getVisibility() == View.GONE
                ? 0 : measureView(button, true);
    }

    /** Width of the view's text, plus its left and right padding when asked. */
    public static float getTextWidth(TextView view, boolean withPadding) {
        float width = view.getPaint().measureText(view.getText().toString());
        return withPadding
                ? width + view.getCompoundPaddingLeft() + view.getCompoundPaddingRight() : width;
    }

    public static void setTextViewColor(TextView... views) {
        for (TextView view : views) {
            view.setTextColor(TITLE_COLOR);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the contact with this address, or offers to create it. */
    public static Intent createContactIntent(String address) {
        return new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
                Uri.fromParts("mailto", address, null));
    }

    /** Whether some activity can be started with the intent; false for null. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return intent != null && !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** The address and name of a text such as "Ann &lt;ann@example.com&gt;" or a bare address. */
    public static Contact parseContact(String text) {
        Address address = Address.getEmailAddress(text);
        return new Contact(address.mAddress == null ? "" : address.mAddress.trim(), address.mName);
    }

    public static boolean isValidEmailAddress(String address) {
        return address != null && Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches();
    }

    public static android.text.Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static String htmlToPlainText(String html) {
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** Null as "", HTML-escaped when the text goes into HTML as it is. */
    public static String cleanUpString(String text, boolean escapeHtml) {
        if (text == null) {
            return "";
        }
        return escapeHtml ? TextUtils.htmlEncode(text) : text;
    }

    /** Appends each address's name (or the address without one), each followed by a comma. */
    public static void appendAddresses(StringBuilder builder, String[] addresses) {
        for (String address : addresses) {
            for (Rfc822Token token : Rfc822Tokenizer.tokenize(address)) {
                String name = token.getName();
                builder.append(TextUtils.isEmpty(name) ? token.getAddress() : name).append(',');
            }
        }
    }

    /** A fragment still added to a running activity. */
    public static boolean isFragmentValid(Fragment fragment) {
        Activity activity = fragment == null ? null : fragment.getActivity();
        return activity != null && fragment.isAdded() && !activity.isFinishing();
    }

    /** Lower case, without parameters; null stays null. */
    public static String normalizeMimeType(String type) {
        return Intent.normalizeMimeType(type);
    }

    /** Sets both at once: Intent.setData clears the type and setType clears the data. */
    public static void setIntentDataAndType(Intent intent, Uri data, String type) {
        intent.setDataAndType(data, normalizeMimeType(type));
    }
}
