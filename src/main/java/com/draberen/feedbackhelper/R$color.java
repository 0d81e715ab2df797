package com.draberen.feedbackhelper;

/**
 * Colour resource ids of the feedback helper; each must equal the id in the packaged resources.
 */
public final class R$color {
    public static final int custom_edittext_cursor = 2131755079;
}
