/*
 * Assigns each layout resource name a constant int id, the key by which that layout is found in
 * the resource table. Every value is 0x7F040000 (2130968576) plus an entry index. The indices run
 * from 0 with no gaps, in the same character-code order as the declarations, so a field's index
 * equals its zero-based position in this list.
 */
package com.draberen.email;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every member is static.
 */
public final class R$layout {
    /**
     * This is entry 0: 2130968576 equals the base 0x7F040000, so the low 16 bits are zero.
     */
    public static final int account_checking_dialog = 2130968576;
    /**
     * account_item is 1 and account_item_smartisan is 2. A name that is a prefix of another sorts
     * first, and this holds throughout the list.
     */
    public static final int account_item = 2130968577;
    public static final int account_item_smartisan = 2130968578;
    public static final int account_settings_buttons = 2130968579;
    public static final int account_settings_edit_quick_responses_fragment = 2130968580;
    public static final int account_settings_incoming_fragment = 2130968581;
    public static final int account_settings_outgoing_fragment = 2130968582;
    public static final int account_setup_account_type = 2130968583;
    /**
     * account_setup_basics (8) and account_setup_basics_common (9) follow the prefix rule. Because
     * indices are consecutive in name order, a new name sorting between them would take 9 and push
     * every later value up by one.
     */
    public static final int account_setup_basics = 2130968584;
    public static final int account_setup_basics_common = 2130968585;
    public static final int account_setup_buttons = 2130968586;
    public static final int account_setup_in_out = 2130968587;
    public static final int account_setup_in_out_fragment = 2130968588;
    public static final int account_setup_incoming = 2130968589;
    public static final int account_setup_incoming_fragment = 2130968590;
    public static final int account_setup_names = 2130968591;
    public static final int account_setup_options = 2130968592;
    public static final int account_setup_outgoing = 2130968593;
    public static final int account_setup_outgoing_fragment = 2130968594;
    public static final int account_setup_preset = 2130968595;
    /**
     * account_type, account_type2 and account_type3 get 20, 21 and 22, so the digit suffixes sort
     * after the bare name.
     */
    public static final int account_type = 2130968596;
    public static final int account_type2 = 2130968597;
    public static final int account_type3 = 2130968598;
    /**
     * Index 23 is 2130968599 − 2130968576, which matches its place as the 24th field.
     */
    public static final int actionable_toast_row = 2130968599;
    public static final int actionbar_legacy_title = 2130968600;
    public static final int actionbar_search_view = 2130968601;
    public static final int activity_experience_content = 2130968602;
    public static final int activity_switch_language = 2130968603;
    public static final int activity_user_experience = 2130968604;
    public static final int add_contacts_dialog = 2130968605;
    public static final int attachment = 2130968606;
    public static final int attachment_preview = 2130968607;
    public static final int blocked_dialog = 2130968608;
    public static final int card_border = 2130968609;
    public static final int cc_bcc_view = 2130968610;
    public static final int child_folder_item = 2130968611;
    public static final int chips_alternate_item = 2130968612;
    public static final int chips_recipient_dropdown_item = 2130968613;
    public static final int client_certificate_selector = 2130968614;
    /**
     * compose is 39, the compose_* layouts fill 40 to 51, and contact_actionbar takes 52.
     */
    public static final int compose = 2130968615;
    public static final int compose_actionbar = 2130968616;
    public static final int compose_attachment_tile = 2130968617;
    public static final int compose_attachments = 2130968618;
    public static final int compose_body = 2130968619;
    public static final int compose_contacts_list_item = 2130968620;
    public static final int compose_from = 2130968621;
    public static final int compose_mode_display_item = 2130968622;
    public static final int compose_mode_item = 2130968623;
    public static final int compose_recipients = 2130968624;
    public static final int compose_shadow_view = 2130968625;
    public static final int compose_subject = 2130968626;
    public static final int compose_thumbnail = 2130968627;
    public static final int contact_actionbar = 2130968628;
    public static final int contact_exist_dialog = 2130968629;
    public static final int contact_item = 2130968630;
    public static final int contact_item_view = 2130968631;
    public static final int contact_list_empty_view = 2130968632;
    public static final int contact_swipe_leavebehind = 2130968633;
    public static final int contact_swipe_leavebehind_body = 2130968634;
    /**
     * The conversation_* block starts here at 59 and ends with conversation_view_header at 87.
     */
    public static final int conversation_account_header = 2130968635;
    public static final int conversation_attachment_previews = 2130968636;
    public static final int conversation_item = 2130968637;
    public static final int conversation_item_view_normal = 2130968638;
    public static final int conversation_item_view_normal_spacious = 2130968639;
    public static final int conversation_list = 2130968640;
    public static final int conversation_list_empty_view = 2130968641;
    public static final int conversation_list_footer_view = 2130968642;
    public static final int conversation_list_progress = 2130968643;
    public static final int conversation_load_spinner = 2130968644;
    public static final int conversation_long_press_to_select_tip_view = 2130968645;
    public static final int conversation_message_attachment_bar = 2130968646;
    public static final int conversation_message_attachment_tile = 2130968647;
    public static final int conversation_message_footer = 2130968648;
    public static final int conversation_message_header = 2130968649;
    public static final int conversation_message_invite = 2130968650;
    public static final int conversation_message_show_pics = 2130968651;
    public static final int conversation_message_spam_warning = 2130968652;
    public static final int conversation_message_upper_header = 2130968653;
    public static final int conversation_message_upper_header_actions = 2130968654;
    public static final int conversation_message_upper_header_text = 2130968655;
    public static final int conversation_outbox_tip_view = 2130968656;
    public static final int conversation_pager = 2130968657;
    public static final int conversation_photo_teaser_view = 2130968658;
    public static final int conversation_raw_subject = 2130968659;
    public static final int conversation_side_border_overlay = 2130968660;
    public static final int conversation_sync_disabled_tip_view = 2130968661;
    public static final int conversation_view = 2130968662;
    public static final int conversation_view_header = 2130968663;
    public static final int copy_chip_dialog_layout = 2130968664;
    public static final int custom_actionbar = 2130968665;
    public static final int custom_dialog = 2130968666;
    public static final int custom_dialog_button = 2130968667;
    public static final int custom_from_dropdown_item = 2130968668;
    public static final int custom_from_item = 2130968669;
    /**
     * debug is 94 (0x5E), so its full id is 0x7F04005E.
     */
    public static final int debug = 2130968670;
    public static final int drawer_empty_view = 2130968671;
    public static final int eml_viewer_activity = 2130968672;
    public static final int experience_plan_dialog = 2130968673;
    public static final int fake_bottom_border = 2130968674;
    public static final int feedback_activity = 2130968675;
    public static final int feedback_item_bottom_shadow_layout = 2130968676;
    public static final int feedback_title_bar_shadow = 2130968677;
    public static final int feedback_title_layout = 2130968678;
    public static final int folder_header = 2130968679;
    /**
     * folder_item is 104 and folder_item_smartisan is 105, the same prefix-first rule.
     */
    public static final int folder_item = 2130968680;
    public static final int folder_item_smartisan = 2130968681;
    public static final int folder_list = 2130968682;
    public static final int folder_list_header = 2130968683;
    public static final int folder_teaser_item = 2130968684;
    public static final int folders_activity = 2130968685;
    public static final int fragment_problem_description = 2130968686;
    public static final int from_dropdown_item = 2130968687;
    public static final int from_item = 2130968688;
    public static final int grid_view_item = 2130968689;
    public static final int item_check_layout = 2130968690;
    public static final int item_switch_layout = 2130968691;
    public static final int item_text_layout = 2130968692;
    public static final int layout_language_header = 2130968693;
    public static final int layout_language_item = 2130968694;
    public static final int list_separate_header_view = 2130968695;
    public static final int mail_actionbar_searchview = 2130968696;
    /**
     * mail_activity is 121 = 2130968697 − 2130968576.
     */
    public static final int mail_activity = 2130968697;
    public static final int menu_dialog = 2130968698;
    public static final int menu_dialog_cancel_button = 2130968699;
    public static final int menu_dialog_list_item = 2130968700;
    public static final int menu_dialog_list_multi_item = 2130968701;
    public static final int message_list_actionbar_action = 2130968702;
    public static final int message_list_actionbar_normal = 2130968703;
    public static final int message_list_custom_actionbar = 2130968704;
    public static final int more_apps_layout = 2130968705;
    public static final int more_item = 2130968706;
    public static final int moreinfo = 2130968707;
    public static final int multi_folders_view = 2130968708;
    public static final int nested_folder_teaser_view = 2130968709;
    public static final int one_button_button_bar = 2130968710;
    /**
     * one_pane_activity is 135, and two_pane_activity later takes 222.
     */
    public static final int one_pane_activity = 2130968711;
    public static final int photo_activity_view = 2130968712;
    public static final int photo_fragment_view = 2130968713;
    public static final int photo_retry_button = 2130968714;
    public static final int popup_window_folder_list = 2130968715;
    public static final int popup_window_move_message = 2130968716;
    public static final int product_list_item = 2130968717;
    public static final int pull_to_refresh = 2130968718;
    public static final int qq_login_fail_solution_page = 2130968719;
    public static final int quick_response_edit_dialog = 2130968720;
    public static final int quick_response_item = 2130968721;
    public static final int quoted_text = 2130968722;
    public static final int radiobutton_single_folders_view = 2130968723;
    public static final int recent_contact_list = 2130968724;
    public static final int recent_contacts_list_item = 2130968725;
    /**
     * recipient_chips is 150 (0x96), followed by recipient_chips_marquee at 151.
     */
    public static final int recipient_chips = 2130968726;
    public static final int recipient_chips_marquee = 2130968727;
    public static final int recipient_edit = 2130968728;
    public static final int resolver_grid_item = 2130968729;
    public static final int resolver_layout = 2130968730;
    public static final int search_popupwindow_layout = 2130968731;
    public static final int search_selection_item_layout = 2130968732;
    public static final int search_view = 2130968733;
    public static final int search_view_bar = 2130968734;
    public static final int secure_conversation_view = 2130968735;
    public static final int select_dialog_multichoice_holo = 2130968736;
    public static final int sent_filter_list_header_view = 2130968737;
    public static final int sent_filter_list_item_layout = 2130968738;
    public static final int sent_filter_popupwindow_layout = 2130968739;
    /**
     * The setting_* block starts here at 164 and ends with setting_sync at 189.
     */
    public static final int setting_account_layout = 2130968740;
    public static final int setting_activity_layout = 2130968741;
    public static final int setting_contact_list_activity = 2130968742;
    public static final int setting_custom_actionbar = 2130968743;
    public static final int setting_follow_view = 2130968744;
    public static final int setting_item_popup_info_view = 2130968745;
    public static final int setting_preference_category = 2130968746;
    public static final int setting_preference_category_fake = 2130968747;
    public static final int setting_preference_countpreference_bottom = 2130968748;
    public static final int setting_preference_countpreference_top = 2130968749;
    public static final int setting_preference_edittext = 2130968750;
    /**
     * The _bottom, _middle, _single and _top variants take 175 to 178, in alphabetical order
     * rather than in the order of the suffixes' meaning.
     */
    public static final int setting_preference_listpreference_bottom = 2130968751;
    public static final int setting_preference_listpreference_middle = 2130968752;
    public static final int setting_preference_listpreference_single = 2130968753;
    public static final int setting_preference_listpreference_top = 2130968754;
    public static final int setting_preference_preferencescreen_bottom = 2130968755;
    public static final int setting_preference_preferencescreen_delete = 2130968756;
    public static final int setting_preference_preferencescreen_middle = 2130968757;
    public static final int setting_preference_preferencescreen_single = 2130968758;
    public static final int setting_preference_preferencescreen_top = 2130968759;
    public static final int setting_preference_switch = 2130968760;
    public static final int setting_preference_textarea = 2130968761;
    public static final int setting_preference_tips_category = 2130968762;
    public static final int setting_preference_top_category = 2130968763;
    public static final int setting_share = 2130968764;
    public static final int setting_sync = 2130968765;
    public static final int shortcut_name_activity = 2130968766;
    public static final int single_folders_view = 2130968767;
    /**
     * The smartisan_* block runs from 192 here to smartisan_secure_conversation_view at 209.
     */
    public static final int smartisan_conversation_cc = 2130968768;
    public static final int smartisan_conversation_footer = 2130968769;
    public static final int smartisan_conversation_from = 2130968770;
    public static final int smartisan_conversation_header = 2130968771;
    public static final int smartisan_conversation_message_attachment_bar = 2130968772;
    public static final int smartisan_conversation_message_header = 2130968773;
    public static final int smartisan_conversation_message_header_more_content_button = 2130968774;
    public static final int smartisan_conversation_message_invite = 2130968775;
    public static final int smartisan_conversation_message_upper_header = 2130968776;
    public static final int smartisan_conversation_recipients = 2130968777;
    public static final int smartisan_conversation_recipients_bcc = 2130968778;
    public static final int smartisan_conversation_recipients_cc = 2130968779;
    public static final int smartisan_conversation_recipients_from = 2130968780;
    public static final int smartisan_conversation_recipients_to = 2130968781;
    public static final int smartisan_eml_footer = 2130968782;
    public static final int smartisan_eml_header = 2130968783;
    public static final int smartisan_progress_dialog = 2130968784;
    public static final int smartisan_secure_conversation_view = 2130968785;
    public static final int super_collapsed_block = 2130968786;
    public static final int surname_popup = 2130968787;
    public static final int surname_popup_item = 2130968788;
    public static final int surname_second_popup = 2130968789;
    /**
     * swipe_leavebehind is 214, and swipe_leavebehind_body is 215.
     */
    public static final int swipe_leavebehind = 2130968790;
    public static final int swipe_leavebehind_body = 2130968791;
    public static final int swipe_to_refresh = 2130968792;
    public static final int teaser_right_edge = 2130968793;
    public static final int title_layout = 2130968794;
    public static final int title_shadow_view = 2130968795;
    public static final int toolbar_shadow_view = 2130968796;
    public static final int two_button_button_bar = 2130968797;
    public static final int two_pane_activity = 2130968798;
    public static final int undo_notification = 2130968799;
    public static final int wait_container = 2130968800;
    public static final int wait_default = 2130968801;
    public static final int wait_for_manual_sync = 2130968802;
    public static final int wait_for_sync = 2130968803;
    public static final int wait_fragment = 2130968804;
    public static final int widget = 2130968805;
    public static final int widget_conversation_list_item = 2130968806;
    /**
     * widget_loading is 231 (0xE7), the last entry, so 232 ids run from 0x7F040000 to 0x7F0400E7.
     */
    public static final int widget_loading = 2130968807;
}
