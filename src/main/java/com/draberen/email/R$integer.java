/*
 * Gives each integer resource name a constant int id that looks it up in the app's resource table.
 * The id is only the key, not the configured number. Each id holds package 0x7f in the top byte,
 * type 0x0e in the next byte and an entry index in the low 16 bits. The fields are declared in
 * name order, but their indices form two runs, 0 to 31 and 32 to 82, and each run is alphabetical
 * within itself.
 */
package com.draberen.email;

/**
 * Every field is a static final int set from a literal, so it is a compile-time constant. Java
 * copies its value into each class that reads it, so changing a number here has no effect on
 * already compiled readers until they are rebuilt.
 */
public final class R$integer {
    /**
     * This is entry 32 (2131623968 − 2131623936), the start of the second run. The id just below
     * it, 31, belongs to chips_max_lines, which is declared further down because declarations
     * follow name order, not id order.
     */
    public static final int actionbar_hidden_non_cab_items_no_physical_button = 2131623968;
    public static final int actionbar_max_items = 2131623969;
    public static final int ap_fade_animation_duration = 2131623970;
    public static final int ap_overflow_max_count = 2131623971;
    public static final int ap_placeholder_animation_duration = 2131623972;
    public static final int ap_progress_animation_delay = 2131623973;
    public static final int ap_progress_animation_duration = 2131623974;
    public static final int apkSize = 2131623975;
    public static final int attachment_preview_max_size = 2131623976;
    public static final int batch_progress_display_time = 2131623977;
    public static final int batch_progress_wait_time = 2131623978;
    /**
     * This is entry 0. Its value equals the type base 0x7F0E0000 = 2131623936, so it opens the
     * first run even though it is not the first field declared.
     */
    public static final int bottom_dialog_height = 2131623936;
    public static final int bottom_dialog_width = 2131623937;
    public static final int chips_max_lines = 2131623967;
    public static final int config_body_content_max_length = 2131623979;
    public static final int config_body_content_more_length = 2131623980;
    public static final int config_image_cache_max_bitmaps = 2131623981;
    public static final int config_image_cache_max_bytes = 2131623982;
    public static final int conv_item_view_cab_anim_duration = 2131623983;
    public static final int conversation_desired_font_size_px = 2131623984;
    public static final int conversation_header_mode = 2131623985;
    public static final int conversation_list_search_header_mode = 2131623986;
    public static final int conversation_list_weight = 2131623987;
    public static final int conversation_unstyled_font_size_px = 2131623988;
    public static final int conversation_view_weight = 2131623989;
    public static final int conversation_webview_viewport_px = 2131623990;
    public static final int conversationview_min_show_loading = 2131623991;
    public static final int conversationview_show_loading_delay = 2131623992;
    public static final int dialog_animationDefaultDur = 2131623938;
    public static final int dialog_animationShortDur = 2131623939;
    public static final int dismiss_all_leavebehinds_long_delay = 2131623940;
    public static final int dismiss_all_leavebehinds_short_delay = 2131623941;
    public static final int dismiss_undo_bar_delay_ms = 2131623993;
    public static final int escape_animation_duration = 2131623942;
    /**
     * eyeAnimDuration is 58, between dismiss_undo_bar_delay_ms (57) and
     * folder_item_refresh_delay_ms (59), because ordering compares character codes and is
     * case-sensitive.
     */
    public static final int eyeAnimDuration = 2131623994;
    public static final int fade_duration = 2131623943;
    public static final int fade_in_animation_duration = 2131623944;
    public static final int fadein_cc_bcc_dur = 2131623945;
    public static final int folder_item_refresh_delay_ms = 2131623995;
    public static final int folder_list_weight = 2131623996;
    public static final int html_conv_progress_display_time = 2131623997;
    public static final int html_conv_progress_wait_time = 2131623998;
    public static final int in_from_bottom_from = 2131623946;
    public static final int in_from_bottom_to = 2131623947;
    public static final int in_from_left_from = 2131623948;
    public static final int in_from_left_to = 2131623949;
    public static final int in_from_right_from = 2131623950;
    public static final int in_from_right_to = 2131623951;
    public static final int item_icon_size = 2131623952;
    public static final int leaveBehindSwipeScrollSlop = 2131623999;
    public static final int maxGridColumns = 2131624000;
    public static final int maxGridRows = 2131624001;
    /**
     * maxUnreadCount (66) comes before max_auto_load_messages (67) because 'U' (0x55) is lower
     * than '_' (0x5F). For the same reason maxGridColumns (64) and maxGridRows (65) come first.
     */
    public static final int maxUnreadCount = 2131624002;
    public static final int max_auto_load_messages = 2131624003;
    public static final int max_dismiss_velocity = 2131623953;
    public static final int max_escape_animation_duration = 2131623954;
    public static final int max_list_item_images = 2131624004;
    public static final int max_num_notification_digest_items = 2131624005;
    public static final int nested_folders_collapse_threshold = 2131624006;
    public static final int out_to_bottom_from = 2131623955;
    public static final int out_to_bottom_to = 2131623956;
    public static final int out_to_left_from = 2131623957;
    public static final int out_to_left_to = 2131623958;
    public static final int out_to_right_from = 2131623959;
    public static final int out_to_right_to = 2131623960;
    public static final int reenter_fullscreen_delay_time_in_millis = 2131624007;
    public static final int select_area_width = 2131623961;
    public static final int show_undo_bar_delay_ms = 2131624008;
    public static final int shrink_animation_duration = 2131623962;
    public static final int slide_animation_duration = 2131623963;
    public static final int snap_animation_duration = 2131623964;
    public static final int swipeScrollSlop = 2131624009;
    public static final int swipe_escape_velocity = 2131623965;
    public static final int swipe_min_velocity = 2131623966;
    public static final int swipe_senders_length = 2131624010;
    public static final int timestamp_update_interval = 2131624011;
    public static final int undo_notification_timeout = 2131624012;
    public static final int use_folder_list_fragment_transition = 2131624013;
    public static final int use_tablet_ui = 2131624014;
    public static final int webview_initial_delay = 2131624015;
    public static final int widget_account_unread_flip_ms = 2131624016;
    public static final int widget_folder_refresh_delay_ms = 2131624017;
    /**
     * This is entry 82 (2131624018 − 2131623936), the highest, so the type holds 83 ids,
     * 0x7F0E0000 through 0x7F0E0052.
     */
    public static final int widget_refresh_delay_ms = 2131624018;

    /**
     * The constructor is empty. Every member is static, so an instance carries no state.
     */
    public R$integer() {
    }
}
