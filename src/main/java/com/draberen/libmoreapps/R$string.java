/*
 * Integer resource IDs for strings: install and open labels, a name and description per listed
 * app, download dialog texts, network error messages and the more-apps title.
 */
package com.draberen.libmoreapps;

public final class R$string {
    /**
     * Labels named for the two item button actions, install and open.
     */
    public static final int app_install_txt = 2131296488;
    public static final int app_open_txt = 2131296490;
    /**
     * Each listed app has an _app_txt and _des_txt pair, matching the per-app icons in R$drawable.
     */
    public static final int calendar_app_txt = 2131296536;
    public static final int calendar_des_txt = 2131296537;
    public static final int clock_app_txt = 2131296561;
    public static final int clock_des_txt = 2131296562;
    /**
     * The download_dialog_ strings cover a dialog's title, message, and cancel and download
     * buttons; download_no_net and downloading_message follow them.
     */
    public static final int download_dialog_cancel = 2131296637;
    public static final int download_dialog_download = 2131296638;
    public static final int download_dialog_message = 2131296639;
    public static final int download_dialog_title = 2131296640;
    public static final int download_no_net = 2131296643;
    public static final int downloading_message = 2131296644;
    public static final int email_app_txt = 2131296649;
    public static final int email_des_txt = 2131296650;
    public static final int launcher_app_txt = 2131297150;
    public static final int launcher_des_txt = 2131296748;
    public static final int more_apps_title = 2131296828;
    public static final int mover_app_txt = 2131296835;
    public static final int mover_des_txt = 2131296836;
    public static final int network_error_message = 2131296840;
    public static final int notes_app_txt = 2131296856;
    public static final int notes_des_txt = 2131296857;
    public static final int reader_app_txt = 2131297152;
    public static final int reader_des_txt = 2131296961;

}
