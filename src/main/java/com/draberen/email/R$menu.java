/*
 * Assigns each menu resource name a constant int id in the resource table. Each value is base
 * 0x7F120000 (2131886080) plus an index from 0 to 15, in declaration order.
 */
package com.draberen.email;

public final class R$menu {
    public static final int compose_menu = 2131886080;
    public static final int conversation_actions = 2131886081;
    public static final int conversation_list_menu = 2131886082;
    public static final int conversation_list_search_results_actions = 2131886083;
    public static final int conversation_list_selection_actions_menu = 2131886084;
    public static final int email_compose_menu_extras = 2131886085;
    public static final int email_copy_context_menu = 2131886086;
    public static final int general_prefs_fragment_menu = 2131886087;
    public static final int message_footer_overflow_menu = 2131886088;
    public static final int message_header_overflow_menu = 2131886089;
    public static final int photo_view_menu = 2131886090;
    public static final int quick_response_prefs_fragment_menu = 2131886091;
    public static final int settings_fragment_menu = 2131886092;
    public static final int settings_menu = 2131886093;
    public static final int wait_mode_actions = 2131886094;
    /**
     * This is entry 15 (2131886095 − 2131886080), the last of 16 consecutive ids.
     */
    public static final int webview_context_menu = 2131886095;
}
