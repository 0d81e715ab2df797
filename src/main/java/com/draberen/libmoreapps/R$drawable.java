/*
 * Integer resource IDs for drawables: backgrounds, per-app icons, list item backgrounds by
 * position and state, and title bar images. Fields appear in alphabetical order of name.
 */
package com.draberen.libmoreapps;

public final class R$drawable {
    public static final int activity_background = 2130837542;
    public static final int activity_bg = 2130837543;
    /**
     * The app_operation group names a base image, a button image and a pressed variant.
     */
    public static final int app_operation = 2130837545;
    public static final int app_operation_button = 2130837546;
    public static final int app_operation_press = 2130837547;
    /**
     * Icons named after individual apps (calendar, clock, email, launcher, mover, notes, reader)
     * sit between the UI images in alphabetical order.
     */
    public static final int calendar = 2130837622;
    public static final int clock = 2130837640;
    public static final int email = 2130837707;
    public static final int launcher = 2130837945;
    /**
     * Each list position (top, middle, bottom) has a base drawable plus highlight and normal
     * variants.
     */
    public static final int list_item_bottom = 2130837959;
    public static final int list_item_bottom_highlight = 2130837960;
    public static final int list_item_bottom_normal = 2130837961;
    public static final int list_item_middle = 2130837964;
    public static final int list_item_middle_highlight = 2130837965;
    public static final int list_item_middle_normal = 2130837966;
    public static final int list_item_top = 2130837967;
    public static final int list_item_top_highlight = 2130837968;
    public static final int list_item_top_normal = 2130837969;
    public static final int mover = 2130838053;
    public static final int notes = 2130838057;
    /**
     * Title bar, back button and shadow images each come in black and white variants.
     */
    public static final int product_titlebar_black = 2130838079;
    public static final int product_titlebar_white = 2130838080;
    public static final int reader = 2130838179;
    public static final int titlebar_back_black = 2130838289;
    public static final int titlebar_back_normal_black = 2130838290;
    public static final int titlebar_back_normal_down_black = 2130838291;
    public static final int titlebar_back_normal_down_white = 2130838292;
    public static final int titlebar_back_normal_white = 2130838293;
    public static final int titlebar_back_white = 2130838294;
    public static final int titlebar_shadow_black = 2130838297;
    public static final int titlebar_shadow_white = 2130838298;
}
