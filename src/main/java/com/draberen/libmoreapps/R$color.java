/*
 * Integer resource IDs for colors used by app list item text, its button text, the more-apps
 * title, and black and white text.
 */
package com.draberen.libmoreapps;

public final class R$color {
    public static final int item_app_des_color = 2131755111;
    public static final int item_app_name_color = 2131755112;
    public static final int item_button_text_color = 2131755113;
    public static final int more_apps_title_text_color = 2131755137;
    public static final int text_black_color = 2131755194;
    public static final int text_white_color = 2131755196;
}
