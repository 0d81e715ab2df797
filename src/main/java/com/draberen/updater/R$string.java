/*
 * Holds integer identifiers for string resources, read by other code as static fields.
 */
package com.draberen.updater;

public final class R$string {

    public static final int auto_update_var_wifi = 2131296524;

    public static final int check_update = 2131296553;

    public static final int check_update_fail = 2131296554;

    public static final int force_update__var_mobile = 2131296711;

    public static final int force_update__var_wifi = 2131296712;

    public static final int no_network = 2131296850;

    public static final int no_updated_version = 2131296852;

    public static final int ota_upate_hint = 2131296874;

    public static final int update_cancel = 2131297093;

    public static final int update_download = 2131297094;

    public static final int update_install = 2131297095;

    public static final int updating = 2131297096;

    /**
     * These three are set in the static block instead of in their declarations, so they are not
     * compile-time constants: readers load them at run time, and they cannot serve as switch case
     * labels.
     */
    public static final int auto_update_var_mobile;

    public static final int check_update_message;

    public static final int dialog_exit_btn;

    static {
        auto_update_var_mobile = 2131297120;

        check_update_message = 2131297121;

        dialog_exit_btn = 2131297122;
    }
}
