package com.draberen.feedbackhelper;

/**
 * Layout resource ids of the feedback helper; each must equal the id in the packaged resources.
 */
public final class R$layout {
    public static final int feedback_activity = 2130968675;
    public static final int grid_view_item = 2130968689;
    public static final int setting_item_popup_info_view = 2130968745;
}
