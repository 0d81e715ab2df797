/*
 * Assigns each quantity-string resource name a constant int id. The text form that matches a given
 * count is chosen when the resource is read, not here. Values are 0x7F0B0000 (2131427328) plus
 * indices 0 to 27, in name order.
 */
package com.draberen.email;

public final class R$plurals {
    public static final int action_bar_select_messages = 2131427328;
    public static final int actionbar_unread_messages = 2131427329;
    public static final int bottom_delete_messages_count = 2131427330;
    public static final int confirm_archive_conversation = 2131427331;
    public static final int confirm_delete_conversation = 2131427332;
    public static final int confirm_discard_drafts_conversation = 2131427333;
    public static final int conversation_archived = 2131427334;
    public static final int conversation_deleted = 2131427335;
    public static final int conversation_folder_changed = 2131427336;
    public static final int conversation_messages_count = 2131427337;
    public static final int conversation_muted = 2131427338;
    public static final int conversation_not_important = 2131427339;
    public static final int conversation_not_spam = 2131427340;
    public static final int conversation_phished = 2131427341;
    public static final int conversation_spammed = 2131427342;
    public static final int conversation_unstarred = 2131427343;
    public static final int draft = 2131427344;
    public static final int empty_folder_dialog_message = 2131427345;
    /**
     * The bytes, gigabytes, kilobytes and megabytes forms are four separate ids, 18 to 21, ordered
     * by letter rather than by unit size.
     */
    public static final int message_view_attachment_bytes = 2131427346;
    public static final int message_view_attachment_gigabytes = 2131427347;
    public static final int message_view_attachment_kilobytes = 2131427348;
    public static final int message_view_attachment_megabytes = 2131427349;
    public static final int move_conversation = 2131427350;
    public static final int move_messages = 2131427351;
    public static final int new_incoming_messages_many = 2131427352;
    public static final int new_message = 2131427353;
    public static final int setting_vip_count = 2131427354;
    /**
     * This is index 27 (2131427355 − 2131427328), the last, so the type holds 28 ids.
     */
    public static final int show_messages_read = 2131427355;

    /**
     * The constructor is empty. With only static constants, an instance holds no state.
     */
    public R$plurals() {
    }
}
