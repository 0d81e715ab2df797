package com.draberen.feedbackhelper;

/**
 * Style resource ids of the feedback helper; each must equal the id in the packaged resources.
 */
public final class R$style {
    public static final int pop_info_dialog_style = 2131558556;
}
