package com.draberen.feedbackhelper;

/**
 * String resource ids of the feedback helper; each must equal the id in the packaged resources.
 */
public final class R$string {
    public static final int feedback_empty = 2131297280;
    public static final int feedback_failed = 2131297281;
    public static final int feedback_sent = 2131297282;
}
