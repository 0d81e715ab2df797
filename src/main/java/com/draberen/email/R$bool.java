/*
 * Gives nine boolean resource IDs, type byte 0x0f under package 0x7f, numbered 0 through 8 in
 * declaration order; as compile-time constants they are inlined into callers.
 */
package com.draberen.email;

public final class R$bool {
    public static final int analytics_enabled=0x7f0f0000;
    public static final int display_folder_colors_in_widget=0x7f0f0001;
    public static final int feedback_supported=0x7f0f0002;
    public static final int force_thumbnail_no_scaling=0x7f0f0003;
    public static final int list_collapsible=0x7f0f0004;
    public static final int show_disabled_archive_menu_item=0x7f0f0005;
    public static final int show_two_pane_search_results=0x7f0f0006;
    public static final int use_expansive_tablet_ui=0x7f0f0007;
    public static final int veiled_address_enabled=0x7f0f0008;
}
