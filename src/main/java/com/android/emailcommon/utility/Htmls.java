package com.android.emailcommon.utility;

import android.text.Html;
import android.text.Spanned;

/**
 * The HTML of composed text.
 */
public class Htmls {
    /** Paragraphs and line breaks of the text, with its styles, as HTML. */
    public static String toHtml(Spanned text) {
        return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    /** Drops the line feeds that toHtml writes after its tags; HTML shows them as spaces. */
    public static String cleanUpHtml(String html) {
        return html.replace("\n", "");
    }
}
