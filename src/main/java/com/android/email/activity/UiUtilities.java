/*
 * Static helpers for activities that keep no state of their own beyond two precompiled patterns.
 * They apply a chosen locale to a context's resources, load a bundled HTML page into a WebView and
 * look up views that must exist. They also strip unwanted characters from an EditText while
 * keeping the cursor in range, post a delayed soft-keyboard request and extract the domain of an
 * email address.
 */
package com.android.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

import com.android.email.R;

/**
 * Utility functions to share code related to common UI interactions.
 */
public class UiUtilities {

    /** Do not instantiate. Exists solely to prevent instantiation of this class. */
    private UiUtilities() { }

    /**
     * Applies the locale at the given index of the locale list; index 0 means the default locale.
     */
    public static void applyLocale(Context context, int localeIndex) {
        Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics metrics = resources.getDisplayMetrics();

        // Index 0 keeps the system default. Any other index reads the code at that same position
        // in locale_codes.
        if (localeIndex == 0) {
            configuration.locale = Locale.getDefault();
        } else {
            String locale =
                    context.getResources().getStringArray(R.array.locale_codes)[localeIndex];
            // A five-character code is split around index 2, so ab_CD gives language ab and
            // country CD. A code of any other length is used whole as the language.
            if (locale.length() == 5) {
                String language = locale.substring(0, 2);
                String country = locale.substring(3, 5);
                configuration.locale = new Locale(language, country);
            } else {
                configuration.locale = new Locale(locale);
            }
        }
        // Writes the changed configuration back into these Resources, so later lookups through
        // them use the new locale.
        resources.updateConfiguration(configuration, metrics);
    }

    public static void loadUxContentHtml(Context ctx, WebView webView) {
        InputStream inputStream = null;
        try {
            // Reads the whole raw resource as UTF-8 and loads it with no base URL. A read failure
            // is rethrown as a RuntimeException, and the finally block closes the stream in either
            // case.
            inputStream = ctx.getResources().openRawResource(R.raw.ux_content_html);
            webView.loadDataWithBaseURL(null,
                    IOUtils.toString(inputStream, "utf-8"), "text/html", "utf-8", null);
        } catch (IOException e) {
            throw new RuntimeException("Read ux content html failed", e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Find a view that is required for proper functioning of an activity.
     * Throws an exception if the view doesn't exist.
     */
    public static View findRequiredView(Activity parent, int resId) {
        return checkViewExists(parent.findViewById(resId));
    }

    /**
     * Find a child view that is required for proper functioning of an activity.
     * Throws an exception if the view doesn't exist.
     */
    public static View findRequiredChildView(View parent, int resId) {
        return checkViewExists(parent.findViewById(resId));
    }

    /**
     * Shared check for both find methods. A missing view fails at lookup with
     * IllegalArgumentException.
     */
    private static View checkViewExists(View view) {
        if (view == null) {
            throw new IllegalArgumentException("View doesn't exist");
        }
        return view;
    }

    public static void setPlaceholderVisibility(View root, int placeholderId, int visibility) {
        final View placeholderView = root.findViewById(placeholderId);
        if (placeholderView != null) {
            placeholderView.setVisibility(visibility);
        }
    }

    /**
     * Characters removed by stripSpecialChars, covering ASCII punctuation and full-width forms.
     * Square brackets are escaped inside the class.
     */
    private static final Pattern specialCharPattern = Pattern.compile("[`^&*|{}':：;；'\\[\\]<>/~#￥¥%……&*\"（）()——+|{}" +
                        "【】‘”“’]");

    public static void stripSpecialChars(EditText editText) {
        removeMatches(editText, specialCharPattern);
    }

    private static final Pattern fileNameCharPattern = Pattern.compile("[:*?\"<>|]");

    public static void stripFileNameChars(EditText editText) {
        removeMatches(editText, fileNameCharPattern);
    }

    /**
     * Moves the cursor left by the number of removed characters and clamps it to 0..length. Text
     * a*b*c with the cursor at 5 becomes abc with the cursor at 3. When nothing matches, setText
     * is never called.
     */
    private static void removeMatches(EditText editText, Pattern pattern) {
        if (editText != null) {
            Editable editable = editText.getText();
            int selectionEnd = Selection.getSelectionEnd(editable);
            Matcher m = pattern.matcher(editable.toString());
            String result = m.replaceAll("");
            if (!TextUtils.equals(editable, result)) {
                int delta = editable.length() - result.length();
                selectionEnd -= delta;
                editText.setText(result);
                editable = editText.getText();
                if (selectionEnd > editable.length()) {
                    selectionEnd = editable.length();
                }
                if (selectionEnd < 0) {
                    selectionEnd = 0;
                }
                Selection.setSelection(editable, selectionEnd);
            }
        }
    }

    public static void showKeyboardDelayed(final View targetView, final Context context, int delay) {
        if (targetView == null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so the caller needs one, such as the
        // UI thread. The delay is in milliseconds.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(targetView, 0);
            }
        }, delay);
    }

    // extract the domain of an email address
    public static String extractDomain(String emailAddress) {
        // Returns the trimmed text between the first @ and any second @. Returns empty for null,
        // no @, or nothing after it, since split drops trailing empty strings.
        String accountName = "";
        if (emailAddress != null) {
            if (emailAddress.contains("@")) {
                String[] str = emailAddress.split("@");
                if (str.length > 1) {
                    accountName = str[1].trim();
                }
            }
        }
        return accountName;
    }
}
