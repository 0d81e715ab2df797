/*
 * Style resource IDs for two themes, AppBaseTheme and AppTheme.
 */
package com.draberen.libmoreapps;

public final class R$style {
    public static final int AppBaseTheme = 2131558411;
    public static final int AppTheme = 2131558412;
}
