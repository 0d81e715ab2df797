/*
 * Layout resource IDs for the more-apps screen and one product list row.
 */
package com.draberen.libmoreapps;

public final class R$layout {
    public static final int more_apps_layout = 2130968705;
    public static final int product_list_item = 2130968717;
}
