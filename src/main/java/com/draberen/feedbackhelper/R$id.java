package com.draberen.feedbackhelper;

/**
 * View ids of the feedback helper's layouts; each must equal the id in the packaged resources.
 */
public final class R$id {
    public static final int bug2go_addpic = 2131821312;
    public static final int feedback_back = 2131821313;
    public static final int feedback_description = 2131821314;
    public static final int feedback_screenshots = 2131821315;
    public static final int feedback_send = 2131821316;
    public static final int grid_del = 2131821317;
    public static final int grid_item = 2131821318;
    public static final int popup_info_text = 2131821319;
    public static final int transparent_view = 2131821320;
}
