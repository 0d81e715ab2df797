package com.draberen.feedbackhelper;

/**
 * Dimension resource ids of the feedback helper; each must equal the id in the packaged resources.
 */
public final class R$dimen {
    public static final int custom_edittext_height = 2131493377;
    public static final int custom_edittext_width = 2131493376;
}
