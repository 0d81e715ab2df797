/*
 * Names the app's color resources by Android resource ID, each made of package byte 0x7f, type
 * byte 0x10 and a 16-bit entry index. The values fall into two runs, 0x00 to 0xc8 and 0xd1 to
 * 0xeb, and no field here uses 0xc9 to 0xd0. Within each run indices rise down the list as
 * declared, so the two runs interleave through it. Every field is a compile-time constant inlined
 * into callers, and a number absent from the packaged resource table makes an Android Resources
 * lookup throw Resources.NotFoundException.
 */
package com.draberen.email;

public final class R$color {
    /**
     * The first run starts here at 0x00; account_item_text_color on the next line jumps to 0xd1,
     * the first index of the second run.
     */
    public static final int account_item_selected_text_color=0x7f100000;
    /**
     * Second-run members are scattered through the list: buttontext 0xd2,
     * conversation_item_date_color 0xd4, folder_item_text_color 0xd9 and so on up to
     * title_bar_button_text_colorlist 0xeb, so an ID cannot be inferred from its neighbours.
     */
    public static final int account_item_text_color=0x7f1000d1;
    public static final int account_setup_divider_color=0x7f100001;
    public static final int account_setup_headline_color=0x7f100002;
    public static final int account_setup_info_text_color=0x7f100003;
    public static final int account_setup_label_text_color=0x7f100004;
    public static final int allinone_title_color=0x7f100005;
    public static final int ap_background_color=0x7f100006;
    public static final int ap_overflow_badge_color=0x7f100007;
    public static final int ap_overflow_text_color=0x7f100008;
    public static final int app_version_color=0x7f100009;
    public static final int attachment_bg_color=0x7f10000a;
    public static final int attachment_drag_label_text_color=0x7f10000b;
    public static final int attachment_image_background_color=0x7f10000c;
    public static final int attachment_tile_shadow_box_color=0x7f10000d;
    public static final int attachment_tile_subtitle_color=0x7f10000e;
    public static final int background_color=0x7f10000f;
    /**
     * black at 0x10 is a different resource from solid_black at 0xae and setting_black at 0x95;
     * changing the number of one leaves the others untouched.
     */
    public static final int black=0x7f100010;
    public static final int bottom_black_font_color=0x7f100011;
    public static final int bottom_dialog_background_from=0x7f100012;
    public static final int bottom_dialog_background_to=0x7f100013;
    public static final int bottom_dialog_content_text_color=0x7f100014;
    public static final int bottom_white_font_color=0x7f100015;
    public static final int button_text_color=0x7f100016;
    public static final int button_text_disabled_color=0x7f100017;
    /**
     * buttontext belongs to the second run at 0xd2, while button_text_color above holds 0x16; the
     * similar names refer to separate entries.
     */
    public static final int buttontext=0x7f1000d2;
    public static final int calendar_item_content_text_color=0x7f100018;
    public static final int calendar_item_content_text_color_disabled=0x7f100019;
    public static final int calendar_item_text_color_disabled=0x7f10001a;
    public static final int calendar_item_text_color_highlight=0x7f10001b;
    public static final int calibrate_button_shadow_color=0x7f10001c;
    public static final int circle_avatar_frame_color=0x7f10001d;
    public static final int circle_avatar_frame_pressed_color=0x7f10001e;
    public static final int circle_avatar_frame_shadow_color=0x7f10001f;
    /**
     * The nine combined_view_account_color fields are consecutive, 0x20 to 0x28, so color_N equals
     * 0x7f10001f + N while this numbering holds; for N = 5 that gives 0x7f100024, the value of
     * combined_view_account_color_5.
     */
    public static final int combined_view_account_color_1=0x7f100020;
    public static final int combined_view_account_color_2=0x7f100021;
    public static final int combined_view_account_color_3=0x7f100022;
    public static final int combined_view_account_color_4=0x7f100023;
    public static final int combined_view_account_color_5=0x7f100024;
    public static final int combined_view_account_color_6=0x7f100025;
    public static final int combined_view_account_color_7=0x7f100026;
    public static final int combined_view_account_color_8=0x7f100027;
    /**
     * color_9 at 0x28 ends that run, and compose_attachment_name_color continues at 0x29 with no
     * gap.
     */
    public static final int combined_view_account_color_9=0x7f100028;
    public static final int compose_attachment_name_color=0x7f100029;
    public static final int compose_attachment_size_color=0x7f10002a;
    public static final int compose_background_color=0x7f10002b;
    public static final int compose_bottom_button_color=0x7f10002c;
    public static final int compose_bottom_button_shadow_color=0x7f10002d;
    public static final int compose_from_color=0x7f10002e;
    public static final int compose_label_text=0x7f10002f;
    public static final int compose_line_color=0x7f100030;
    public static final int compose_subject_color=0x7f100031;
    public static final int compose_text_color=0x7f100032;
    public static final int contact_address_color=0x7f100033;
    public static final int contact_empty_view_text_color=0x7f100034;
    public static final int contact_item_color=0x7f100035;
    public static final int contact_item_view_color=0x7f100036;
    public static final int contact_list_divider_color=0x7f100037;
    /**
     * Like every name here containing color_selector or colorlist, this one is in the second run
     * (0xd3), not between the 0x37 and 0x38 of its neighbours.
     */
    public static final int contact_setting_items_content_color_selector=0x7f1000d3;
    public static final int contact_setting_items_content_normal_color=0x7f100038;
    public static final int contact_title_bar_address_color=0x7f100039;
    public static final int contact_title_bar_name_color=0x7f10003a;
    public static final int conv_header_add_label_background=0x7f10003b;
    public static final int conv_header_add_label_text=0x7f10003c;
    public static final int conv_header_text_dark=0x7f10003d;
    public static final int conv_header_text_light=0x7f10003e;
    public static final int conv_header_text_link_blue=0x7f10003f;
    /**
     * conversation_item_date_color through conversation_item_subject_color take 0xd4 to 0xd8 in
     * the second run, while conversation_list_empty_bg just below resumes the first run at 0x40.
     */
    public static final int conversation_item_date_color=0x7f1000d4;
    public static final int conversation_item_number_color=0x7f1000d5;
    public static final int conversation_item_sender_color=0x7f1000d6;
    public static final int conversation_item_snippet_color=0x7f1000d7;
    public static final int conversation_item_subject_color=0x7f1000d8;
    public static final int conversation_list_empty_bg=0x7f100040;
    public static final int conversation_list_sticky_header_text_color=0x7f100041;
    public static final int conversation_view_border_color=0x7f100042;
    public static final int copyright_info_color=0x7f100043;
    public static final int crypt_keeper_clock_background=0x7f100044;
    public static final int crypt_keeper_clock_foreground=0x7f100045;
    public static final int cursor_color_in_body=0x7f100046;
    public static final int custom_edittext_cursor=0x7f100047;
    /**
     * dark at 0x48 and dark_gray_text_color at 0x49 are adjacent in name and number; the first run
     * has no gaps from 0x00 to 0xc8, 201 entries in all.
     */
    public static final int dark=0x7f100048;
    public static final int dark_gray_text_color=0x7f100049;
    public static final int date_pick_normal_day_color=0x7f10004a;
    public static final int date_pick_select_day_color=0x7f10004b;
    public static final int date_text_color=0x7f10004c;
    public static final int default_folder_background_color=0x7f10004d;
    public static final int default_folder_foreground_color=0x7f10004e;
    public static final int dialog_text_color=0x7f10004f;
    public static final int divider_color=0x7f100050;
    public static final int drafts=0x7f100051;
    public static final int empty_list_action_button_text_color=0x7f100052;
    public static final int empty_view_text_color=0x7f100053;
    public static final int find_password_question_normal_text_color=0x7f100054;
    public static final int folder_disabled_drop_target_text_color=0x7f100055;
    /**
     * folder_item_text_color 0xd9 and folder_name_color_primary_invertible 0xda break into the
     * first run, which goes from folder_disabled_drop_target_text_color 0x55 straight to
     * folder_list_heading_text_color 0x56.
     */
    public static final int folder_item_text_color=0x7f1000d9;
    public static final int folder_list_heading_text_color=0x7f100056;
    public static final int folder_list_unable_textview=0x7f100057;
    public static final int folder_name_color_primary_invertible=0x7f1000da;
    public static final int folder_teaser_count_text=0x7f100058;
    public static final int folder_teaser_icon_background=0x7f100059;
    public static final int folder_teaser_senders_text=0x7f10005a;
    public static final int follow_title_text_color=0x7f10005b;
    public static final int gray_text_color=0x7f10005c;
    public static final int hierarchical_folder_parent_color=0x7f10005d;
    public static final int high_spam_color=0x7f10005e;
    public static final int holo_light_background_color=0x7f10005f;
    public static final int icon_settings_official_color=0x7f100060;
    public static final int icon_settings_unofficial_color=0x7f100061;
    public static final int installed_app_details_normal_text_color=0x7f100062;
    public static final int invite_calendar_button_text_color=0x7f100063;
    public static final int invite_calendar_info_text_color=0x7f100064;
    public static final int invite_calendar_info_view_color=0x7f100065;
    public static final int invite_calendar_view_text_color=0x7f100066;
    public static final int item_app_des_color=0x7f100067;
    public static final int item_app_name_color=0x7f100068;
    public static final int item_button_text_color=0x7f100069;
    public static final int item_check_summary_text_color=0x7f10006a;
    /**
     * item_check_summary_text_colorlist 0xdb and item_check_text_colorlist 0xdc sit beside
     * first-run entries 0x6a and 0x6b, and the item_switch and item_text colorlists below take
     * 0xdd to 0xdf.
     */
    public static final int item_check_summary_text_colorlist=0x7f1000db;
    public static final int item_check_text_color_highlight=0x7f10006b;
    public static final int item_check_text_colorlist=0x7f1000dc;
    public static final int item_date_color=0x7f10006c;
    public static final int item_focus_color=0x7f10006d;
    public static final int item_number_color=0x7f10006e;
    public static final int item_sender_color=0x7f10006f;
    public static final int item_snippet_color=0x7f100070;
    public static final int item_subject_color=0x7f100071;
    public static final int item_switch_text_colorlist=0x7f1000dd;
    public static final int item_text_summary_text_colorlist=0x7f1000de;
    public static final int item_text_text_color=0x7f100072;
    public static final int item_text_text_colorlist=0x7f1000df;
    public static final int letter_tile_default_color=0x7f100073;
    public static final int letter_tile_font_color=0x7f100074;
    public static final int light_gray=0x7f100075;
    public static final int list_background_color=0x7f100076;
    public static final int load_more_text_color=0x7f100077;
    public static final int lock_screen_header_normal_text_color=0x7f100078;
    public static final int lock_screen_header_warning_text_color=0x7f100079;
    public static final int lock_screen_pattern_footer_text_color=0x7f10007a;
    public static final int lock_screen_pattern_header_normal_text_color=0x7f10007b;
    public static final int mail_app_blue=0x7f10007c;
    public static final int master_clear_text_color=0x7f10007d;
    public static final int message_border_gradient_color=0x7f10007e;
    public static final int message_header_background_color=0x7f10007f;
    public static final int message_info_text_color=0x7f100080;
    public static final int more_apps_title_text_color=0x7f100081;
    public static final int notification_template_icon_low_bg=0x7f100082;
    public static final int owner_info_hint_color=0x7f100083;
    public static final int photo_crop_dim_color=0x7f100084;
    public static final int photo_crop_highlight_color=0x7f100085;
    public static final int progress_grey_color=0x7f100086;
    public static final int progress_white_color=0x7f100087;
    /**
     * quotedTextColor 0x88 and quoted_text_color 0x89 are two separate resources with distinct
     * IDs, so a caller using one is not affected by a value set for the other.
     */
    public static final int quotedTextColor=0x7f100088;
    public static final int quoted_text_color=0x7f100089;
    /**
     * recipient_chip_text_color is 0xe0, yet the first run goes straight from quoted_text_color
     * 0x89 to recipient_edit_color 0x8a.
     */
    public static final int recipient_chip_text_color=0x7f1000e0;
    public static final int recipient_edit_color=0x7f10008a;
    public static final int recipient_edit_wrong_color=0x7f10008b;
    public static final int recipient_text_color=0x7f10008c;
    public static final int red=0x7f10008d;
    public static final int search_highlight_color=0x7f10008e;
    public static final int search_hint_color=0x7f10008f;
    public static final int search_input_color=0x7f100090;
    public static final int search_selection_background_normal=0x7f100091;
    public static final int search_selection_background_pressed=0x7f100092;
    /**
     * search_tab_text_color 0xe1, search_tab_text_shadow_color 0xe2 and then
     * selector_item_text_arrow 0xe3 continue the second run in order, while
     * search_selection_background_pressed 0x92 and senders_text_color_read 0x93 continue the
     * first.
     */
    public static final int search_tab_text_color=0x7f1000e1;
    public static final int search_tab_text_shadow_color=0x7f1000e2;
    public static final int selector_item_text_arrow=0x7f1000e3;
    public static final int senders_text_color_read=0x7f100093;
    public static final int senders_text_color_unread=0x7f100094;
    public static final int setting_black=0x7f100095;
    public static final int setting_category_text_color=0x7f100096;
    public static final int setting_gray=0x7f100097;
    public static final int setting_item_primary_title_color=0x7f100098;
    public static final int setting_item_summary_text_color=0x7f100099;
    public static final int setting_item_text_color=0x7f10009a;
    public static final int setting_item_text_color_disabled=0x7f10009b;
    public static final int setting_item_text_color_highlight=0x7f10009c;
    public static final int setting_item_text_color_light=0x7f10009d;
    /**
     * setting_item_text_colorlist 0xe4 and the two setting_items color selectors 0xe5 and 0xe6
     * interleave with the first-run setting_item values 0x9d through 0xa3.
     */
    public static final int setting_item_text_colorlist=0x7f1000e4;
    public static final int setting_item_tips_color=0x7f10009e;
    public static final int setting_items_content_color_selector=0x7f1000e5;
    public static final int setting_items_content_normal_color=0x7f10009f;
    public static final int setting_items_content_pressed_color=0x7f1000a0;
    public static final int setting_items_title_color_selector=0x7f1000e6;
    public static final int setting_items_title_disable_color=0x7f1000a1;
    public static final int setting_items_title_normal_color=0x7f1000a2;
    public static final int setting_items_title_pressed_color=0x7f1000a3;
    public static final int setup_basic_eidt_name_color=0x7f1000a4;
    public static final int setup_basic_eidt_password_color=0x7f1000a5;
    public static final int setup_basic_text_color=0x7f1000a6;
    public static final int setup_divider_color=0x7f1000a7;
    public static final int setup_title_back_color=0x7f1000a8;
    public static final int setup_title_next_color=0x7f1000a9;
    public static final int setup_title_text_color=0x7f1000aa;
    public static final int setup_type_text_color=0x7f1000ab;
    public static final int snippet_text_color_read=0x7f1000ac;
    public static final int snippet_text_color_unread=0x7f1000ad;
    public static final int solid_black=0x7f1000ae;
    public static final int solution_background=0x7f1000af;
    public static final int solution_page_line=0x7f1000b0;
    public static final int solution_text_red=0x7f1000b1;
    public static final int some_activities_bg_color=0x7f1000b2;
    public static final int sub_title_bar_title_color=0x7f1000b3;
    public static final int subject_text_color_read=0x7f1000b4;
    public static final int subject_text_color_unread=0x7f1000b5;
    public static final int swipe_to_refresh_text_color=0x7f1000b6;
    public static final int swiped_bg_color=0x7f1000b7;
    public static final int teaser_main_text=0x7f1000b8;
    public static final int testcolor=0x7f1000b9;
    public static final int text_black_color=0x7f1000ba;
    /**
     * text_color_primary_invertible 0xe7, text_color_unread_invertible 0xe8 and
     * text_load_more_selector 0xe9 are second-run entries placed between text_black_color 0xba and
     * text_secondary_color 0xbb.
     */
    public static final int text_color_primary_invertible=0x7f1000e7;
    public static final int text_color_unread_invertible=0x7f1000e8;
    public static final int text_load_more_selector=0x7f1000e9;
    public static final int text_secondary_color=0x7f1000bb;
    public static final int text_white_color=0x7f1000bc;
    public static final int tile_divider_color=0x7f1000bd;
    public static final int title_bar_button_normal_color=0x7f1000be;
    /**
     * title_bar_button_text_black_colorlist 0xea and title_bar_button_text_colorlist 0xeb are the
     * last two second-run indices, so 0xeb is the highest value in the class.
     */
    public static final int title_bar_button_text_black_colorlist=0x7f1000ea;
    public static final int title_bar_button_text_colorlist=0x7f1000eb;
    public static final int title_bar_button_white_color=0x7f1000bf;
    public static final int title_bar_subtitle_color=0x7f1000c0;
    /**
     * title_bar_title_color 0xc1 and title_color 0xc2 are different resources, as are title_color
     * and follow_title_text_color 0x5b.
     */
    public static final int title_bar_title_color=0x7f1000c1;
    public static final int title_color=0x7f1000c2;
    public static final int title_disable_color=0x7f1000c3;
    /**
     * transparency 0xc4 and transparent 0xc5 are distinct entries despite the close names.
     */
    public static final int transparency=0x7f1000c4;
    public static final int transparent=0x7f1000c5;
    public static final int trusted_network_btn_normal_text_color=0x7f1000c6;
    public static final int white=0x7f1000c7;
    /**
     * window_transparent at 0xc8 closes the first run; no field here uses indices 0xc9 to 0xd0, so
     * a loop stepping through IDs from 0x7f100000 would reach numbers with no constant behind
     * them.
     */
    public static final int window_transparent=0x7f1000c8;
}
