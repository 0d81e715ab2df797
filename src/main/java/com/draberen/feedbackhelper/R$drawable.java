package com.draberen.feedbackhelper;

/**
 * Drawable resource ids of the feedback helper; each must equal the id in the packaged resources.
 */
public final class R$drawable {
    public static final int report_fragment_add = 2130838185;
}
