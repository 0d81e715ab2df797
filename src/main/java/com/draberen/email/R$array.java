/*
 * Maps array resource names to Android resource IDs, all with type byte 0x0a under package 0x7f,
 * so callers pass these numbers to resource lookups rather than holding the arrays themselves.
 * Being compile-time constants, they are inlined into callers, and any renumbering needs those
 * callers rebuilt.
 */
package com.draberen.email;

public final class R$array {
    /**
     * Indices do not follow declaration order: this entry is 0x0c, while twelve names further
     * down, from am_pm to week_days, hold 0x00 through 0x0b.
     */
    public static final int account_providers=0x7f0a000c;
    public static final int account_settings_check_frequency_entries=0x7f0a000d;
    public static final int account_settings_check_frequency_entries_push=0x7f0a000e;
    public static final int account_settings_check_frequency_values=0x7f0a000f;
    public static final int account_settings_check_frequency_values_push=0x7f0a0010;
    public static final int account_settings_mail_window_entries=0x7f0a0011;
    public static final int account_settings_mail_window_entries_with_default=0x7f0a0012;
    public static final int account_settings_mail_window_values=0x7f0a0013;
    public static final int account_settings_mail_window_values_with_default=0x7f0a0014;
    /**
     * am_pm takes index 0 although it is declared tenth, so neither list position nor name order
     * can be used to derive an ID.
     */
    public static final int am_pm=0x7f0a0000;
    public static final int combined_view_account_colors=0x7f0a0015;
    public static final int compose_modes=0x7f0a0001;
    public static final int default_quick_responses=0x7f0a0016;
    public static final int general_preference_text_zoom_entries=0x7f0a0017;
    public static final int general_preference_text_zoom_size=0x7f0a0018;
    public static final int general_preference_text_zoom_summary_array=0x7f0a0002;
    public static final int general_preference_text_zoom_values=0x7f0a0019;
    public static final int language_current=0x7f0a001a;
    public static final int language_current_string=0x7f0a001b;
    public static final int language_id=0x7f0a001c;
    public static final int letter_tile_colors=0x7f0a001d;
    public static final int model_not_support_choose_contacts=0x7f0a001e;
    public static final int moveto_folder_sections=0x7f0a0003;
    public static final int prefEntries_autoAdvance=0x7f0a0004;
    public static final int prefEntries_removal_action=0x7f0a0005;
    public static final int prefSummaries_autoAdvance=0x7f0a0006;
    public static final int prefSummaries_removal_action_summary=0x7f0a0007;
    public static final int prefValues_autoAdvance=0x7f0a001f;
    public static final int prefValues_removal_action=0x7f0a0020;
    public static final int search_selection_contents=0x7f0a0008;
    public static final int senders_lengths=0x7f0a0021;
    public static final int senders_with_attachment_lengths=0x7f0a0022;
    public static final int sent_filter_contents=0x7f0a0009;
    public static final int sync_status=0x7f0a000a;
    public static final int week_days=0x7f0a000b;
    /**
     * These two come after week_days out of name order and continue the numbering at 0x23 and
     * 0x24, giving 37 entries with indices 0 through 36 and none skipped.
     */
    public static final int smtp_host_prefixes=0x7f0a0023;
    public static final int special_domains=0x7f0a0024;
}
