/*
 * Builds highlighted text for search results and decides whether a search filter applies.
 * highlight colors each case-insensitive literal occurrence of a query in the text and returns the
 * builder, so calls can be chained. getSpannable returns the result. The static matchesFilter
 * checks the controller's current search query, view mode and search scope against the values the
 * caller passes in.
 */
package com.android.mail.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.android.mail.R;
import com.android.mail.ui.AbstractActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightBuilder {
    private Context mContext;
    private SpannableStringBuilder spannable;
    private String text;

    public HighlightBuilder(Context context, String text) {
        super();
        this.mContext = context;
        this.text = text;
        this.spannable = new SpannableStringBuilder(this.text);
    }

    public final HighlightBuilder highlight(String query) {
        // Pattern.quote makes the trimmed query a literal match, and flag 2 is
        // Pattern.CASE_INSENSITIVE.
        Matcher matcher = Pattern.compile(Pattern.quote(query.trim()), 2).matcher(this.text);
        while(matcher.find()) {
            // Each match needs its own span object, because one span object covers only one range
            // in a Spannable.
            HighlightBuilder$ColorSpan colorSpan = new HighlightBuilder$ColorSpan(this, this.mContext.getResources().getColor(R.color.search_highlight_color));
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a match
            // is not colored.
            this.spannable.setSpan(colorSpan.span, matcher.start(), matcher.end(), 33);
        }

        return this;
    }

    public final SpannableStringBuilder getSpannable() {
        return this.spannable != null ? this.spannable : null;
    }

    /**
     * Returns true only if all of these hold: a non-empty search query is set, the current view
     * mode equals one of modes, text (when given) contains the trimmed query ignoring case, and
     * the controller's scope equals scope or is 0. Example: query "Foo ", text "my food", scope 2,
     * controller scope 0 and a matching mode give true.
     */
    public static boolean matchesFilter(AbstractActivityController controller, int[] modes, String text, int scope) {
        boolean next;
        boolean result = false;
        if(controller == null || TextUtils.isEmpty(controller.searchQuery)) {
            return result;
        }

        String query = controller.searchQuery;
        int searchScope = controller.searchScope;
        int index = 0;
        boolean modeMatches = false;
        // Once a mode matches, modeMatches stays true, so the loop acts as a membership test. An
        // empty modes array gives false.
        while(index < modes.length) {
            if(controller.getViewMode().mode == modes[index]) {
                modeMatches = true;
            }
            else if(!modeMatches) {
                next = false;
                ++index;
                modeMatches = next;
                continue;
            }

            next = true;
            ++index;
            modeMatches = next;
        }

        boolean textMatches = true;
        // A null text skips the text check.
        if(text != null) {
            if(text.toLowerCase().contains(query.toLowerCase().trim())) {
                textMatches = true;
            }
            else {
                next = false;
                textMatches = next;
            }
        }

        if(modeMatches && textMatches && (searchScope == scope || searchScope == 0)) {
            result = true;
        }

        return result;
    }

    /**
     * The same test without the text condition.
     */
    public static boolean matchesFilter(AbstractActivityController controller, int[] modes, int scope) {
        return HighlightBuilder.matchesFilter(controller, modes, null, scope);
    }
}
