/*
 * Integer resource IDs for views: app_list, setting_more_apps, and the icon, name, describe text
 * and operation view of each product list item.
 */
package com.draberen.libmoreapps;

public final class R$id {
    public static final int app_list = 2131820987;
    public static final int list_item = 2131821025;
    public static final int product_app_describe = 2131821029;
    public static final int product_app_icon = 2131821026;
    public static final int product_app_name = 2131821028;
    public static final int product_app_operation = 2131821027;
    public static final int setting_more_apps = 2131820986;
}
