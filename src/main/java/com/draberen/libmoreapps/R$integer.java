/*
 * One integer resource ID, for the configured item_icon_size value.
 */
package com.draberen.libmoreapps;

public final class R$integer {
    public static final int item_icon_size = 2131623952;
}
