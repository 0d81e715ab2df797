/*
 * Integer resource IDs for dimensions: sizes and offsets of list item text, icon and button, plus
 * margins and text size of the more-apps title. Each field is a compile-time constant, so code
 * that references it has the value copied in when it is compiled.
 */
package com.draberen.libmoreapps;

public final class R$dimen {
    public static final int item_app_des_size = 2131493228;
    public static final int item_app_des_top = 2131493229;
    public static final int item_app_name_size = 2131493230;
    public static final int item_button_right = 2131493232;
    public static final int item_button_text_size = 2131493233;
    public static final int item_button_width = 2131493234;
    /**
     * The list_ entries set the item height, the content top, and the left and right offsets of
     * image and text.
     */
    public static final int list_content_top = 2131493238;
    public static final int list_item_height = 2131493239;
    public static final int list_item_image_left = 2131493240;
    public static final int list_item_text_left = 2131493241;
    public static final int list_item_text_right = 2131493242;
    public static final int more_apps_text_left = 2131493257;
    public static final int more_apps_title_bottom = 2131493258;
    public static final int more_apps_title_text_size = 2131493259;
    public static final int more_apps_title_top = 2131493260;
    public static final int text_size_135 = 2131493357;
    public static final int title_txt_size = 2131493358;
}
