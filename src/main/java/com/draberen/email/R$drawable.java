/*
 * Maps each drawable name to a fixed int identifier, so other code can refer to an image, selector
 * or animation frame by a symbolic name instead of a raw number. The class is only a table: every
 * member is a public static final int, and there is no method, no mutable state and no required
 * call order. All values share the upper half 0x7f02, and the lower half counts up by one per
 * field, from 0x0000 on the first constant to 0x0342 on the last, which gives 835 distinct values.
 */
package com.draberen.email;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so readers write
 * R$drawable.name without creating an instance. Each initializer is a constant expression, so a
 * class that reads a field keeps its own copy of the number in its compiled form. If a value here
 * changes and those readers are not rebuilt, they keep the old number. A rename breaks any source
 * that spells the old name, so the names are part of the contract.
 */
public final class R$drawable {
    /**
     * The first constant takes the lowest value, with a low half of 0x0000. The next line shows
     * the common pairing of a normal form and a pressed form: account_aol is 0x7f020000 and
     * account_aol_pressed is 0x7f020001. They differ by one only because they sit on adjacent
     * lines. Nothing in the table guarantees that spacing, so code should look up each form by its
     * own name rather than add one to the normal form.
     */
    public static final int account_aol=0x7f020000;
    public static final int account_aol_pressed=0x7f020001;
    public static final int account_exchange=0x7f020002;
    public static final int account_exchange_pressed=0x7f020003;
    public static final int account_goo=0x7f020004;
    public static final int account_goo_pressed=0x7f020005;
    /**
     * The account_google pair and ic_accounts_gmail further down are separate constants with
     * different provider spellings. Code that picks artwork by provider must use the exact name
     * from each set. Building a name from one set's spelling will not find the other set's field.
     */
    public static final int account_google=0x7f020006;
    public static final int account_google_pressed=0x7f020007;
    public static final int account_icloud=0x7f020008;
    public static final int account_icloud_pressed=0x7f020009;
    /**
     * account_item has no pressed twin, unlike the provider entries around it. It takes
     * 0x7f02000a, which is the eleventh value of the table because the count starts at 0x0000. It
     * sits between the icloud pair and the netease pairs, so inserting any entry above it would
     * shift every value from here down.
     */
    public static final int account_item=0x7f02000a;
    /**
     * The two netease pairs use an underscore before the number (account_netease_126,
     * account_netease_163). Their preset selectors below drop it
     * (account_preset_netease126_secletor). A name assembled from one spelling will not match the
     * other, so each constant must be named exactly as declared.
     */
    public static final int account_netease_126=0x7f02000b;
    public static final int account_netease_126_pressed=0x7f02000c;
    public static final int account_netease_163=0x7f02000d;
    public static final int account_netease_163_pressed=0x7f02000e;
    public static final int account_nifty=0x7f02000f;
    public static final int account_nifty_pressed=0x7f020010;
    public static final int account_outlook=0x7f020011;
    public static final int account_outlook_pressed=0x7f020012;
    /**
     * The eleven preset selectors run contiguously from 0x7f020013 to 0x7f02001d. There is one
     * selector for each of the eleven provider pairs above and below: aol, exchange, goo, google,
     * icloud, netease 126, netease 163, nifty, outlook, qqmail and yahoo. The names keep the
     * spelling secletor, and references must use it as it stands. Adding a provider means adding
     * both its pair and its selector.
     */
    public static final int account_preset_aol_secletor=0x7f020013;
    public static final int account_preset_exchange_secletor=0x7f020014;
    public static final int account_preset_goo_secletor=0x7f020015;
    public static final int account_preset_google_secletor=0x7f020016;
    public static final int account_preset_icloud_secletor=0x7f020017;
    public static final int account_preset_netease126_secletor=0x7f020018;
    public static final int account_preset_netease163_secletor=0x7f020019;
    public static final int account_preset_nifty_secletor=0x7f02001a;
    public static final int account_preset_outlook_secletor=0x7f02001b;
    public static final int account_preset_qqmail_secletor=0x7f02001c;
    public static final int account_preset_yahoo_secletor=0x7f02001d;
    public static final int account_qqmail=0x7f02001e;
    public static final int account_qqmail_pressed=0x7f02001f;
    /**
     * account_radio_button and account_set_text_color_secletor break up the provider run. That is
     * why account_yahoo lands at 0x7f020022 while account_qqmail_pressed is at 0x7f02001f: the two
     * values between them belong to these entries. Position alone therefore says nothing about
     * which provider a value belongs to.
     */
    public static final int account_radio_button=0x7f020020;
    public static final int account_set_text_color_secletor=0x7f020021;
    public static final int account_yahoo=0x7f020022;
    public static final int account_yahoo_pressed=0x7f020023;
    public static final int action_more_button_selector=0x7f020024;
    public static final int actionbar_translucent=0x7f020025;
    public static final int activity_background=0x7f020026;
    public static final int activity_bg=0x7f020027;
    public static final int add_contacts_button_selector=0x7f020028;
    public static final int app_operation=0x7f020029;
    public static final int app_operation_button=0x7f02002a;
    public static final int app_operation_press=0x7f02002b;
    public static final int archive=0x7f02002c;
    public static final int arrow_button=0x7f02002d;
    public static final int arrow_button_down=0x7f02002e;
    public static final int attachment_bg=0x7f02002f;
    public static final int attachment_bg_holo=0x7f020030;
    /**
     * The attachment_download_all group has bottom, bottom_pressed, middle and top. Only the
     * bottom piece has a pressed form, so code that swaps pieces on press has no pressed constant
     * for the middle or top pieces. The group spans 0x7f020031 to 0x7f020034.
     */
    public static final int attachment_download_all_bottom_bg=0x7f020031;
    public static final int attachment_download_all_bottom_bg_pressed=0x7f020032;
    public static final int attachment_download_all_middle_bg=0x7f020033;
    public static final int attachment_download_all_top_bg=0x7f020034;
    public static final int attachment_download_selector=0x7f020035;
    public static final int attachment_open_selector=0x7f020036;
    public static final int b2g_item_solo=0x7f020037;
    public static final int badge_bg=0x7f020038;
    public static final int banner_background_search=0x7f020039;
    public static final int bg_optionlist_subtitle=0x7f02003a;
    public static final int bottom_dialog_item_background_shape=0x7f02003b;
    public static final int btn_attachment_download=0x7f02003c;
    public static final int btn_attachment_download_all_nail=0x7f02003d;
    public static final int btn_attachment_download_pressed=0x7f02003e;
    public static final int btn_attachment_open=0x7f02003f;
    public static final int btn_attachment_open_pressed=0x7f020040;
    public static final int btn_cell_cancel=0x7f020041;
    public static final int btn_cell_cancel_pressed=0x7f020042;
    /**
     * The seven btn_check constants run from 0x7f020043 to 0x7f020049. The declared order is
     * off_disabled, off_pressed, off, on_disabled, on_pressed, on, and then the plain
     * btn_check_mitara_light. That is not strict alphabetical order, so a maintainer cannot infer
     * a neighbour's value by sorting the names. Each state must be referenced directly.
     */
    public static final int btn_check_off_disabled_mitara_light=0x7f020043;
    public static final int btn_check_off_pressed_mitara_light=0x7f020044;
    public static final int btn_check_off_mitara_light=0x7f020045;
    public static final int btn_check_on_disabled_mitara_light=0x7f020046;
    public static final int btn_check_on_pressed_mitara_light=0x7f020047;
    public static final int btn_check_on_mitara_light=0x7f020048;
    public static final int btn_check_mitara_light=0x7f020049;
    /**
     * btn_default is followed by five holo_light state variants, from 0x7f02004b to 0x7f02004f:
     * disabled_focused, disabled, focused, normal and pressed. btn_default itself is a separate
     * value (0x7f02004a) from any of its states, so code that wants a specific state must name
     * that state's constant rather than the base one.
     */
    public static final int btn_default=0x7f02004a;
    public static final int btn_default_disabled_focused_holo_light=0x7f02004b;
    public static final int btn_default_disabled_holo_light=0x7f02004c;
    public static final int btn_default_focused_holo_light=0x7f02004d;
    public static final int btn_default_normal_holo_light=0x7f02004e;
    public static final int btn_default_pressed_holo_light=0x7f02004f;
    public static final int btn_filter_sent=0x7f020050;
    public static final int btn_filter_sent_pressed=0x7f020051;
    public static final int btn_filter_sent_selector=0x7f020052;
    public static final int btn_minimize_normal=0x7f020053;
    public static final int btn_minimize_pressed=0x7f020054;
    public static final int btn_more_content=0x7f020055;
    public static final int btn_more_content_up=0x7f020056;
    public static final int btn_notification_resend_normal=0x7f020057;
    public static final int btn_notification_resend_pressed=0x7f020058;
    public static final int btn_notification_resend_selector=0x7f020059;
    /**
     * This group marks the pressed state with two suffixes: btn_option_title_back_p beside
     * btn_option_title_pressed, and btn_title_back_p further down. Together with the _down suffix
     * used elsewhere, there is no single pressed-suffix rule. Lookups must use each name exactly
     * as declared.
     */
    public static final int btn_option_title=0x7f02005a;
    public static final int btn_option_title_back=0x7f02005b;
    public static final int btn_option_title_back_p=0x7f02005c;
    public static final int btn_option_title_pressed=0x7f02005d;
    public static final int btn_search=0x7f02005e;
    public static final int btn_search_pressed=0x7f02005f;
    public static final int btn_title=0x7f020060;
    /**
     * The add_to_calendar group has three forms: plain, done and pressed. It sits inside the
     * btn_title run between btn_title (0x7f020060) and btn_title_back (0x7f020064).
     * btn_title_pressed is not next to btn_title; it comes later at 0x7f02006d, thirteen values
     * after its base.
     */
    public static final int btn_title_add_to_calendar=0x7f020061;
    public static final int btn_title_add_to_calendar_done=0x7f020062;
    public static final int btn_title_add_to_calendar_pressed=0x7f020063;
    public static final int btn_title_back=0x7f020064;
    public static final int btn_title_back_p=0x7f020065;
    public static final int btn_title_back_secletor=0x7f020066;
    public static final int btn_title_blue=0x7f020067;
    public static final int btn_title_blue_pressed=0x7f020068;
    public static final int btn_title_blue_secletor=0x7f020069;
    public static final int btn_title_delete=0x7f02006a;
    public static final int btn_title_delete_pressed=0x7f02006b;
    public static final int btn_title_done_secletor=0x7f02006c;
    public static final int btn_title_pressed=0x7f02006d;
    /**
     * The bubble entries mark a variant with a _b suffix rather than _pressed: bubble_contact_b
     * and bubble_vip_contact_b. bubble_add instead uses bubble_add_pressed. Each contact bubble
     * and its variant are adjacent, for example 0x7f020070 and 0x7f020071, but the suffix differs
     * across the group.
     */
    public static final int bubble_add=0x7f02006e;
    public static final int bubble_add_pressed=0x7f02006f;
    public static final int bubble_contact=0x7f020070;
    public static final int bubble_contact_b=0x7f020071;
    public static final int bubble_vip_contact=0x7f020072;
    public static final int bubble_vip_contact_b=0x7f020073;
    public static final int button_more=0x7f020074;
    public static final int button_more_down=0x7f020075;
    public static final int calendar=0x7f020076;
    public static final int calendar_setting_bg=0x7f020077;
    public static final int cancel_btn=0x7f020078;
    public static final int cancel_btn_pressed=0x7f020079;
    public static final int card_bottom=0x7f02007a;
    public static final int card_top=0x7f02007b;
    public static final int caret_grey=0x7f02007c;
    public static final int cell_bg=0x7f02007d;
    public static final int cell_cancel_selector=0x7f02007e;
    public static final int cell_highlight=0x7f02007f;
    public static final int cell_options_bg=0x7f020080;
    public static final int checkbox_selector=0x7f020081;
    public static final int chip_background=0x7f020082;
    public static final int chip_background_invalid=0x7f020083;
    public static final int chip_background_selected=0x7f020084;
    public static final int chip_delete=0x7f020085;
    /**
     * clear_text_down uses a third pressed-style suffix, _down, also seen in arrow_button_down,
     * button_more_down and delete_button_down. Each of these pairs sits on adjacent lines:
     * clear_text is 0x7f020086 and clear_text_down is 0x7f020087.
     */
    public static final int clear_text=0x7f020086;
    public static final int clear_text_down=0x7f020087;
    public static final int clock=0x7f020088;
    public static final int compose_attach_selector=0x7f020089;
    public static final int compose_contact_arrow_selector=0x7f02008a;
    public static final int compose_minimize_button_selector=0x7f02008b;
    public static final int compose_names_selector=0x7f02008c;
    public static final int compose_send_button_selector=0x7f02008d;
    public static final int contact_cell_delete_bg=0x7f02008e;
    public static final int contact_cell_options_bg=0x7f02008f;
    public static final int contact_picture=0x7f020090;
    public static final int contact_tool_delete_selector=0x7f020091;
    public static final int contect_bg=0x7f020092;
    public static final int conversation_footview_bg_selector=0x7f020093;
    public static final int conversation_item_arrow_selector=0x7f020094;
    public static final int conversation_item_attach_selector=0x7f020095;
    public static final int conversation_item_bg_selector=0x7f020096;
    public static final int conversation_item_favorite_selector=0x7f020097;
    public static final int conversation_item_forward_and_reply_selector=0x7f020098;
    public static final int conversation_item_forward_selector=0x7f020099;
    public static final int conversation_item_number_selector=0x7f02009a;
    public static final int conversation_item_reply_selector=0x7f02009b;
    public static final int conversation_item_unread_selector=0x7f02009c;
    public static final int conversation_raw_subject_bg=0x7f02009d;
    public static final int create_bg=0x7f02009e;
    public static final int cursor_in_body=0x7f02009f;
    public static final int default_image=0x7f0200a0;
    public static final int default_select_frame=0x7f0200a1;
    /**
     * The thirty del_btn_mov frames have zero-padded numbers, so their declared order matches
     * frame order and the values are contiguous from 0x7f0200a2 to 0x7f0200bf. Frame n therefore
     * equals 0x7f0200a2 plus n minus one. For example, frame 0010 gives 0x7f0200a2 + 9 =
     * 0x7f0200ab, which matches the declaration. Inserting an entry inside the run would break
     * that arithmetic.
     */
    public static final int del_btn_mov_0001=0x7f0200a2;
    public static final int del_btn_mov_0002=0x7f0200a3;
    public static final int del_btn_mov_0003=0x7f0200a4;
    public static final int del_btn_mov_0004=0x7f0200a5;
    public static final int del_btn_mov_0005=0x7f0200a6;
    public static final int del_btn_mov_0006=0x7f0200a7;
    public static final int del_btn_mov_0007=0x7f0200a8;
    public static final int del_btn_mov_0008=0x7f0200a9;
    public static final int del_btn_mov_0009=0x7f0200aa;
    public static final int del_btn_mov_0010=0x7f0200ab;
    public static final int del_btn_mov_0011=0x7f0200ac;
    public static final int del_btn_mov_0012=0x7f0200ad;
    public static final int del_btn_mov_0013=0x7f0200ae;
    public static final int del_btn_mov_0014=0x7f0200af;
    public static final int del_btn_mov_0015=0x7f0200b0;
    public static final int del_btn_mov_0016=0x7f0200b1;
    public static final int del_btn_mov_0017=0x7f0200b2;
    public static final int del_btn_mov_0018=0x7f0200b3;
    public static final int del_btn_mov_0019=0x7f0200b4;
    public static final int del_btn_mov_0020=0x7f0200b5;
    public static final int del_btn_mov_0021=0x7f0200b6;
    public static final int del_btn_mov_0022=0x7f0200b7;
    public static final int del_btn_mov_0023=0x7f0200b8;
    public static final int del_btn_mov_0024=0x7f0200b9;
    public static final int del_btn_mov_0025=0x7f0200ba;
    public static final int del_btn_mov_0026=0x7f0200bb;
    public static final int del_btn_mov_0027=0x7f0200bc;
    public static final int del_btn_mov_0028=0x7f0200bd;
    public static final int del_btn_mov_0029=0x7f0200be;
    public static final int del_btn_mov_0030=0x7f0200bf;
    /**
     * delete_button and delete_button_down come right after the last del_btn_mov frame, at
     * 0x7f0200c0 and 0x7f0200c1. Despite the shared prefix they are separate from the frame
     * sequence. A loop that steps past frame 0030 would reach these values and not a thirty-first
     * frame.
     */
    public static final int delete_button=0x7f0200c0;
    public static final int delete_button_down=0x7f0200c1;
    public static final int detail_note_text_cursor=0x7f0200c2;
    public static final int dialog_bottom_btn_confirm_selector=0x7f0200c3;
    public static final int dialog_bottom_panel=0x7f0200c4;
    public static final int dialog_confirm_btn_normal=0x7f0200c5;
    public static final int dialog_confirm_btn_press=0x7f0200c6;
    public static final int dialog_top_panel=0x7f0200c7;
    public static final int dividing_line=0x7f0200c8;
    public static final int download_stop=0x7f0200c9;
    public static final int drawer_shadow=0x7f0200ca;
    public static final int email=0x7f0200cb;
    public static final int email_item_content_text_colorlist=0x7f0200cc;
    public static final int email_item_title_text_colorlist=0x7f0200cd;
    public static final int empty=0x7f0200ce;
    /**
     * The six en_solution_setp steps are contiguous, from 0x7f0200cf to 0x7f0200d4, so step n
     * equals 0x7f0200cf plus n minus one. The name keeps the spelling setp. The zh_solution_setp
     * set at the end of the table has seven steps, so the two languages do not line up one to one.
     */
    public static final int en_solution_setp1=0x7f0200cf;
    public static final int en_solution_setp2=0x7f0200d0;
    public static final int en_solution_setp3=0x7f0200d1;
    public static final int en_solution_setp4=0x7f0200d2;
    public static final int en_solution_setp5=0x7f0200d3;
    public static final int en_solution_setp6=0x7f0200d4;
    /**
     * The sixteen eye_icon frames are zero-padded and contiguous, from 0x7f0200d5 to 0x7f0200e4.
     * Frame 0016 gives 0x7f0200d5 + 15 = 0x7f0200e4. pwd_eye_open_close_anim lies far away at
     * 0x7f02029a, so its value has no arithmetic link to these frames.
     */
    public static final int eye_icon_0001=0x7f0200d5;
    public static final int eye_icon_0002=0x7f0200d6;
    public static final int eye_icon_0003=0x7f0200d7;
    public static final int eye_icon_0004=0x7f0200d8;
    public static final int eye_icon_0005=0x7f0200d9;
    public static final int eye_icon_0006=0x7f0200da;
    public static final int eye_icon_0007=0x7f0200db;
    public static final int eye_icon_0008=0x7f0200dc;
    public static final int eye_icon_0009=0x7f0200dd;
    public static final int eye_icon_0010=0x7f0200de;
    public static final int eye_icon_0011=0x7f0200df;
    public static final int eye_icon_0012=0x7f0200e0;
    public static final int eye_icon_0013=0x7f0200e1;
    public static final int eye_icon_0014=0x7f0200e2;
    public static final int eye_icon_0015=0x7f0200e3;
    public static final int eye_icon_0016=0x7f0200e4;
    /**
     * fb pairs with fb_invail, and the same _invail suffix recurs for pyq, qzone, twitter, weibo
     * and wx. Each such pair is adjacent, with the _invail form one above its base: fb is
     * 0x7f0200e5 and fb_invail is 0x7f0200e6. The suffix keeps the spelling invail and must be
     * written that way.
     */
    public static final int fb=0x7f0200e5;
    public static final int fb_invail=0x7f0200e6;
    public static final int feedback_add=0x7f0200e7;
    public static final int feedback_add_down=0x7f0200e8;
    public static final int feedback_background_light_bg=0x7f0200e9;
    public static final int feedback_delete=0x7f0200ea;
    public static final int feedback_delete_down=0x7f0200eb;
    public static final int feedback_edit_text=0x7f0200ec;
    public static final int feedback_email_text_cursor=0x7f0200ed;
    public static final int feedback_photo_unmask=0x7f0200ee;
    public static final int feedback_popup_bg=0x7f0200ef;
    public static final int feedback_sdk_background=0x7f0200f0;
    public static final int feedback_selector_button=0x7f0200f1;
    public static final int feedback_title_btn_back=0x7f0200f2;
    public static final int feedback_title_btn_back_highlight=0x7f0200f3;
    public static final int feedback_title_btn_back_light_normal=0x7f0200f4;
    public static final int feedback_title_btn_back_light_normal_down=0x7f0200f5;
    public static final int feedback_title_btn_ok=0x7f0200f6;
    public static final int feedback_title_btn_ok_both_disabled=0x7f0200f7;
    public static final int feedback_title_btn_ok_highlight=0x7f0200f8;
    public static final int feedback_title_btn_ok_light=0x7f0200f9;
    public static final int feedback_title_btn_ok_light_down=0x7f0200fa;
    public static final int feedback_title_button_back=0x7f0200fb;
    public static final int feedback_title_button_back_light=0x7f0200fc;
    public static final int feedback_title_button_ok=0x7f0200fd;
    public static final int feedback_title_light_button_ok=0x7f0200fe;
    /**
     * The folder entries mix several suffix styles (bg_holo_light, smartisan,
     * teaser_item_background) and have no pressed twins. ic_folder and ic_folder_pressed, further
     * down, are different constants from folder_item. Code that changes a folder row's artwork
     * must pick between these names explicitly.
     */
    public static final int folder_bg_holo_light=0x7f0200ff;
    public static final int folder_drag_target=0x7f020100;
    public static final int folder_item=0x7f020101;
    public static final int folder_item_smartisan=0x7f020102;
    public static final int folder_list_background_selector=0x7f020103;
    public static final int folder_no_hover=0x7f020104;
    public static final int folder_parent_icon=0x7f020105;
    public static final int folder_teaser_item_background=0x7f020106;
    public static final int footer_cell_bg=0x7f020107;
    public static final int gradient_bg_widget_holo=0x7f020108;
    public static final int group_bg_repeat=0x7f020109;
    public static final int header_bg_widget_holo=0x7f02010a;
    public static final int hole_shadow=0x7f02010b;
    /**
     * The ic_accounts set has ten constants: aol, default, gmail, goo, icloud, netease, nifty,
     * outlook, qqmail and yahoomail. netease has a single entry, not separate 126 and 163 entries
     * as in the account_ pairs above. Only ic_accounts_default has no counterpart there.
     */
    public static final int ic_accounts_aol=0x7f02010c;
    public static final int ic_accounts_default=0x7f02010d;
    public static final int ic_accounts_gmail=0x7f02010e;
    public static final int ic_accounts_goo=0x7f02010f;
    public static final int ic_accounts_icloud=0x7f020110;
    public static final int ic_accounts_netease=0x7f020111;
    public static final int ic_accounts_nifty=0x7f020112;
    public static final int ic_accounts_outlook=0x7f020113;
    public static final int ic_accounts_qqmail=0x7f020114;
    public static final int ic_accounts_yahoomail=0x7f020115;
    public static final int ic_add_attachment=0x7f020116;
    public static final int ic_add_attachment_pressed=0x7f020117;
    public static final int ic_alert_grey=0x7f020118;
    public static final int ic_alert_red=0x7f020119;
    public static final int ic_alert_white=0x7f02011a;
    public static final int ic_arrow=0x7f02011b;
    public static final int ic_arrow_down=0x7f02011c;
    public static final int ic_arrow_pressed=0x7f02011d;
    public static final int ic_attach_cancel=0x7f02011e;
    public static final int ic_attach_image_holo_light=0x7f02011f;
    public static final int ic_attachment_holo_light=0x7f020120;
    public static final int ic_attachment_list=0x7f020121;
    public static final int ic_attachment_load=0x7f020122;
    public static final int ic_attachment_loading=0x7f020123;
    public static final int ic_attachment_loading2=0x7f020124;
    public static final int ic_avatar_check=0x7f020125;
    public static final int ic_badge_forward_holo_light=0x7f020126;
    public static final int ic_badge_invite_holo_light=0x7f020127;
    public static final int ic_badge_reply_forward_holo_light=0x7f020128;
    public static final int ic_badge_reply_holo_light=0x7f020129;
    public static final int ic_btn_star_off=0x7f02012a;
    public static final int ic_btn_star_on=0x7f02012b;
    public static final int ic_cancel_holo_light=0x7f02012c;
    public static final int ic_cell_attachment=0x7f02012d;
    public static final int ic_cell_attachment_pressed=0x7f02012e;
    public static final int ic_cell_favorite=0x7f02012f;
    public static final int ic_cell_favorite_pressed=0x7f020130;
    public static final int ic_change_account=0x7f020131;
    public static final int ic_contact_delete=0x7f020132;
    public static final int ic_contact_delete_pressed=0x7f020133;
    public static final int ic_contact_empty=0x7f020134;
    public static final int ic_contact_picture=0x7f020135;
    public static final int ic_content_arrow=0x7f020136;
    public static final int ic_content_attachment=0x7f020137;
    public static final int ic_content_calendar=0x7f020138;
    public static final int ic_content_favorite=0x7f020139;
    public static final int ic_content_unfavorite=0x7f02013a;
    public static final int ic_delete=0x7f02013b;
    public static final int ic_delete_attachment=0x7f02013c;
    public static final int ic_delete_pressed=0x7f02013d;
    public static final int ic_delete_selector=0x7f02013e;
    public static final int ic_draft=0x7f02013f;
    public static final int ic_draft_empty=0x7f020140;
    public static final int ic_drawer=0x7f020141;
    public static final int ic_drawer_divider=0x7f020142;
    public static final int ic_edit_holo_light=0x7f020143;
    /**
     * There are five caret constants covering combinations of single, double and none with or
     * without important_unread. There is no plain ic_email_caret_none, so a lookup built as
     * "caret_" plus count plus suffix has no match for the none case without important_unread.
     */
    public static final int ic_email_caret_double=0x7f020144;
    public static final int ic_email_caret_double_important_unread=0x7f020145;
    public static final int ic_email_caret_none_important_unread=0x7f020146;
    public static final int ic_email_caret_single=0x7f020147;
    public static final int ic_email_caret_single_important_unread=0x7f020148;
    public static final int ic_exchange_minitab_selected=0x7f020149;
    public static final int ic_exchange_selected=0x7f02014a;
    public static final int ic_favorite=0x7f02014b;
    public static final int ic_folder=0x7f02014c;
    public static final int ic_folder_pressed=0x7f02014d;
    public static final int ic_forward_holo_light=0x7f02014e;
    public static final int ic_generic_man=0x7f02014f;
    public static final int ic_history_holo_light=0x7f020150;
    public static final int ic_important_empty=0x7f020151;
    public static final int ic_inbox_empty=0x7f020152;
    /**
     * Here a base and its _p form are not adjacent. ic_list_forward is 0x7f020153 while
     * ic_list_forward_p is 0x7f020156, three values later, because ic_list_forward_and_replay and
     * its _p form sort between them. ic_list_reply and ic_list_reply_p, by contrast, are adjacent
     * at 0x7f020157 and 0x7f020158.
     */
    public static final int ic_list_forward=0x7f020153;
    public static final int ic_list_forward_and_replay=0x7f020154;
    public static final int ic_list_forward_and_replay_p=0x7f020155;
    public static final int ic_list_forward_p=0x7f020156;
    public static final int ic_list_reply=0x7f020157;
    public static final int ic_list_reply_p=0x7f020158;
    public static final int ic_mark_as_read=0x7f020159;
    public static final int ic_mark_as_unread=0x7f02015a;
    /**
     * The ic_menu run mixes holo_dark and holo_light forms, and only some actions have both.
     * mark_read, mark_unread and refresh have both, while archive adds a disabled light form. Code
     * that switches theme must check that the other form is declared before relying on it.
     */
    public static final int ic_menu_add_star_holo_dark=0x7f02015b;
    public static final int ic_menu_archive_disabled_holo_light=0x7f02015c;
    public static final int ic_menu_archive_holo_dark=0x7f02015d;
    public static final int ic_menu_archive_holo_light=0x7f02015e;
    public static final int ic_menu_attachment_holo_light=0x7f02015f;
    public static final int ic_menu_compose_normal_holo_light=0x7f020160;
    public static final int ic_menu_delete_holo_dark=0x7f020161;
    public static final int ic_menu_expander_maximized_holo_light=0x7f020162;
    public static final int ic_menu_expander_minimized_holo_light=0x7f020163;
    public static final int ic_menu_inbox_holo_light=0x7f020164;
    public static final int ic_menu_labels_disabled_holo_light=0x7f020165;
    public static final int ic_menu_mark_read_holo_dark=0x7f020166;
    public static final int ic_menu_mark_read_holo_light=0x7f020167;
    public static final int ic_menu_mark_unread_holo_dark=0x7f020168;
    public static final int ic_menu_mark_unread_holo_light=0x7f020169;
    public static final int ic_menu_moreoverflow_normal_holo_light=0x7f02016a;
    public static final int ic_menu_move_to_holo_light=0x7f02016b;
    public static final int ic_menu_refresh_holo_dark=0x7f02016c;
    public static final int ic_menu_refresh_holo_light=0x7f02016d;
    public static final int ic_menu_remove_label_holo_dark=0x7f02016e;
    public static final int ic_menu_remove_star_holo_dark=0x7f02016f;
    public static final int ic_menu_revert_holo_dark=0x7f020170;
    public static final int ic_menu_search_holo_light=0x7f020171;
    public static final int ic_menu_send_disabled_holo_light=0x7f020172;
    public static final int ic_menu_send_holo_light=0x7f020173;
    public static final int ic_menu_star_holo_light=0x7f020174;
    public static final int ic_menu_trash_disabled_holo_light=0x7f020175;
    public static final int ic_menu_trash_holo_light=0x7f020176;
    public static final int ic_notification_multiple_mail_holo_dark=0x7f020177;
    public static final int ic_number=0x7f020178;
    public static final int ic_number_pressed=0x7f020179;
    /**
     * The ten ic_option_list constants from 0x7f02017a to 0x7f020183 each name a mail view: draft,
     * folder, inbox, sending, sent, spam, starred, trash, unread and vip. Several of these views
     * have an _empty counterpart under the ic_ prefix, such as ic_draft_empty, ic_sent_empty and
     * ic_trash_empty, but those constants are declared separately and are not in the same range.
     */
    public static final int ic_option_list_draft=0x7f02017a;
    public static final int ic_option_list_folder=0x7f02017b;
    public static final int ic_option_list_inbox=0x7f02017c;
    public static final int ic_option_list_sending=0x7f02017d;
    public static final int ic_option_list_sent=0x7f02017e;
    public static final int ic_option_list_spam=0x7f02017f;
    public static final int ic_option_list_starred=0x7f020180;
    public static final int ic_option_list_trash=0x7f020181;
    public static final int ic_option_list_unread=0x7f020182;
    public static final int ic_option_list_vip=0x7f020183;
    public static final int ic_radiobutton=0x7f020184;
    public static final int ic_radiobutton_selected=0x7f020185;
    public static final int ic_remove_label=0x7f020186;
    public static final int ic_reply=0x7f020187;
    public static final int ic_reply_all_holo_dark=0x7f020188;
    public static final int ic_reply_all_holo_light=0x7f020189;
    public static final int ic_reply_holo_dark=0x7f02018a;
    public static final int ic_reply_holo_light=0x7f02018b;
    public static final int ic_reply_pressed=0x7f02018c;
    public static final int ic_send_calendar_selector=0x7f02018d;
    public static final int ic_sending_empty=0x7f02018e;
    public static final int ic_sent_empty=0x7f02018f;
    public static final int ic_show_images_holo_light=0x7f020190;
    public static final int ic_spam_empty=0x7f020191;
    public static final int ic_spinner_inner_holo=0x7f020192;
    public static final int ic_spinner_outer_holo=0x7f020193;
    public static final int ic_star_off_convo_view_holo_light=0x7f020194;
    public static final int ic_star_on_convo_view_holo_light=0x7f020195;
    public static final int ic_starred_empty=0x7f020196;
    public static final int ic_state_email=0x7f020197;
    /**
     * Most ic_tool constants come in a base and _pressed pair. The mark_as_read and mark_as_unread
     * entries have none, and ic_tool_reply_all comes between ic_tool_reply and
     * ic_tool_reply_pressed. reply and reply_pressed are therefore three apart (0x7f0201a6 and
     * 0x7f0201a9), not adjacent.
     */
    public static final int ic_tool_creat=0x7f020198;
    public static final int ic_tool_creat_pressed=0x7f020199;
    public static final int ic_tool_delete=0x7f02019a;
    public static final int ic_tool_delete_pressed=0x7f02019b;
    public static final int ic_tool_folder=0x7f02019c;
    public static final int ic_tool_folder_pressed=0x7f02019d;
    public static final int ic_tool_forward=0x7f02019e;
    public static final int ic_tool_forward_pressed=0x7f02019f;
    public static final int ic_tool_mark_as_read=0x7f0201a0;
    public static final int ic_tool_mark_as_unread=0x7f0201a1;
    public static final int ic_tool_options=0x7f0201a2;
    public static final int ic_tool_options_pressed=0x7f0201a3;
    public static final int ic_tool_refresh=0x7f0201a4;
    public static final int ic_tool_refresh_pressed=0x7f0201a5;
    public static final int ic_tool_reply=0x7f0201a6;
    public static final int ic_tool_reply_all=0x7f0201a7;
    public static final int ic_tool_reply_all_pressed=0x7f0201a8;
    public static final int ic_tool_reply_pressed=0x7f0201a9;
    public static final int ic_trash_empty=0x7f0201aa;
    public static final int ic_unfavorite=0x7f0201ab;
    public static final int ic_unread=0x7f0201ac;
    public static final int ic_unread_empty=0x7f0201ad;
    public static final int ic_unread_pressed=0x7f0201ae;
    public static final int ic_up_holo_light=0x7f0201af;
    public static final int ic_view_photosphere=0x7f0201b0;
    public static final int ic_vip=0x7f0201b1;
    public static final int item_arrow=0x7f0201b2;
    public static final int item_arrow_disabled=0x7f0201b3;
    public static final int item_arrow_highlight=0x7f0201b4;
    public static final int item_arrow_secletor=0x7f0201b5;
    public static final int item_text_arrow=0x7f0201b6;
    public static final int item_text_arrow_highlight=0x7f0201b7;
    public static final int language_switch_icon=0x7f0201b8;
    public static final int launcher=0x7f0201b9;
    public static final int letter_reverse_bottom=0x7f0201ba;
    public static final int letter_reverse_top=0x7f0201bb;
    public static final int letter_shadow=0x7f0201bc;
    public static final int list_activated_holo=0x7f0201bd;
    public static final int list_board_open_patch=0x7f0201be;
    public static final int list_board_patch=0x7f0201bf;
    public static final int list_board_top_bg=0x7f0201c0;
    public static final int list_checked_holo=0x7f0201c1;
    public static final int list_edge_tablet=0x7f0201c2;
    public static final int list_edit_selected=0x7f0201c3;
    public static final int list_edit_unselected=0x7f0201c4;
    public static final int list_focused_holo=0x7f0201c5;
    public static final int list_hole=0x7f0201c6;
    /**
     * Each of list_item_bottom, middle and top has a base plus highlight and normal forms, in
     * three contiguous triples from 0x7f0201c7 to 0x7f0201d1. The font_primary and font_secondary
     * entries sit between the bottom and middle triples, so the middle triple starts at 0x7f0201cc
     * rather than directly after the bottom one.
     */
    public static final int list_item_bottom=0x7f0201c7;
    public static final int list_item_bottom_highlight=0x7f0201c8;
    public static final int list_item_bottom_normal=0x7f0201c9;
    public static final int list_item_font_primary=0x7f0201ca;
    public static final int list_item_font_secondary=0x7f0201cb;
    public static final int list_item_middle=0x7f0201cc;
    public static final int list_item_middle_highlight=0x7f0201cd;
    public static final int list_item_middle_normal=0x7f0201ce;
    public static final int list_item_top=0x7f0201cf;
    public static final int list_item_top_highlight=0x7f0201d0;
    public static final int list_item_top_normal=0x7f0201d1;
    public static final int list_pressed_holo=0x7f0201d2;
    public static final int list_read_holo=0x7f0201d3;
    public static final int list_unread_holo=0x7f0201d4;
    /**
     * The loading frames are not zero-padded, and their order follows the name text rather than
     * the frame number. loading_1 is 0x7f0201d6, loading_10 is 0x7f0201d7 and loading_2 is only
     * 0x7f0201e1. Adding n minus one to loading_1 therefore does not give loading_n: for n = 2 it
     * gives loading_10. Each frame must be looked up by its own name. The unnumbered loading entry
     * sits just below them at 0x7f0201d5.
     */
    public static final int loading=0x7f0201d5;
    public static final int loading_1=0x7f0201d6;
    public static final int loading_10=0x7f0201d7;
    public static final int loading_11=0x7f0201d8;
    public static final int loading_12=0x7f0201d9;
    public static final int loading_13=0x7f0201da;
    public static final int loading_14=0x7f0201db;
    public static final int loading_15=0x7f0201dc;
    public static final int loading_16=0x7f0201dd;
    public static final int loading_17=0x7f0201de;
    public static final int loading_18=0x7f0201df;
    public static final int loading_19=0x7f0201e0;
    public static final int loading_2=0x7f0201e1;
    public static final int loading_20=0x7f0201e2;
    public static final int loading_21=0x7f0201e3;
    public static final int loading_22=0x7f0201e4;
    public static final int loading_23=0x7f0201e5;
    public static final int loading_24=0x7f0201e6;
    public static final int loading_25=0x7f0201e7;
    public static final int loading_26=0x7f0201e8;
    public static final int loading_27=0x7f0201e9;
    public static final int loading_28=0x7f0201ea;
    public static final int loading_29=0x7f0201eb;
    public static final int loading_3=0x7f0201ec;
    public static final int loading_30=0x7f0201ed;
    public static final int loading_31=0x7f0201ee;
    public static final int loading_4=0x7f0201ef;
    public static final int loading_5=0x7f0201f0;
    public static final int loading_6=0x7f0201f1;
    public static final int loading_7=0x7f0201f2;
    public static final int loading_8=0x7f0201f3;
    public static final int loading_9=0x7f0201f4;
    public static final int mail_move_bg_shadow=0x7f0201f5;
    public static final int mail_multi_move_blur_bg=0x7f0201f6;
    public static final int mailer_back=0x7f0201f7;
    public static final int mailer_cover=0x7f0201f8;
    public static final int mailer_top=0x7f0201f9;
    public static final int mailer_top_shadow=0x7f0201fa;
    /**
     * The menu entries use background and bg in different names (menu_background and menu_bg both
     * exist). Pressed forms appear as both _down (menu_button_down) and _pressed
     * (menu_dialog_button_gray_pressed), so the exact spelling must be used for each lookup.
     */
    public static final int menu_background=0x7f0201fb;
    public static final int menu_bg=0x7f0201fc;
    public static final int menu_btn_back=0x7f0201fd;
    public static final int menu_btn_cancel=0x7f0201fe;
    public static final int menu_btn_red_back=0x7f0201ff;
    public static final int menu_button=0x7f020200;
    public static final int menu_button_down=0x7f020201;
    public static final int menu_button_red=0x7f020202;
    public static final int menu_button_red_down=0x7f020203;
    public static final int menu_cancel_button=0x7f020204;
    public static final int menu_cancel_button_down=0x7f020205;
    public static final int menu_dialog_background=0x7f020206;
    public static final int menu_dialog_button_gray=0x7f020207;
    public static final int menu_dialog_button_gray_normal=0x7f020208;
    public static final int menu_dialog_button_gray_pressed=0x7f020209;
    public static final int menu_dialog_button_red=0x7f02020a;
    public static final int menu_dialog_button_red_normal=0x7f02020b;
    public static final int menu_dialog_button_red_pressed=0x7f02020c;
    public static final int menu_dialog_cancel_button=0x7f02020d;
    public static final int menu_dialog_cancel_button_normal=0x7f02020e;
    public static final int menu_dialog_cancel_button_pressed=0x7f02020f;
    public static final int menu_dialog_head_background=0x7f020210;
    public static final int menu_dialog_multi_button_gray=0x7f020211;
    public static final int menu_dialog_multi_item_bg_down=0x7f020212;
    public static final int menu_dialog_multi_item_bg_normal=0x7f020213;
    public static final int menu_dialog_multi_item_selector=0x7f020214;
    public static final int menu_dialog_multi_list_bg=0x7f020215;
    public static final int menu_head=0x7f020216;
    public static final int menu_item_top=0x7f020217;
    public static final int menu_item_top_pressed=0x7f020218;
    public static final int menu_red_btn=0x7f020219;
    public static final int message_attachment_bar_selector=0x7f02021a;
    public static final int message_delete_selector=0x7f02021b;
    public static final int message_folder_selector=0x7f02021c;
    public static final int message_forward_selector=0x7f02021d;
    public static final int message_header_star=0x7f02021e;
    public static final int message_item_date_text_color_secletor=0x7f02021f;
    public static final int message_reply_all_selector=0x7f020220;
    public static final int message_reply_selector=0x7f020221;
    public static final int minimized_letter_background=0x7f020222;
    public static final int minimized_letter_foreground=0x7f020223;
    public static final int more_bg_repeat=0x7f020224;
    public static final int mover=0x7f020225;
    /**
     * The multi_sim selectors for sub 1 and sub 2 are separate from the sim_1 and sim_2 pairs
     * further down. Those pairs each have a _pressed form, from 0x7f0202cf to 0x7f0202d2. Nothing
     * links the two sets by value.
     */
    public static final int multi_sim_sub_1_selector=0x7f020226;
    public static final int multi_sim_sub_2_selector=0x7f020227;
    public static final int note_more_bg=0x7f020228;
    public static final int notes=0x7f020229;
    public static final int notification_bg=0x7f02022a;
    public static final int notification_bg_normal=0x7f02022b;
    public static final int notification_bg_normal_pressed=0x7f02022c;
    public static final int num_blue=0x7f02022d;
    public static final int num_grey=0x7f02022e;
    public static final int num_red=0x7f02022f;
    public static final int number_bg=0x7f020230;
    public static final int option_list_bg=0x7f020231;
    public static final int option_list_highlight=0x7f020232;
    public static final int option_list_subtitle=0x7f020233;
    public static final int option_title=0x7f020234;
    public static final int option_title_back_button_selector=0x7f020235;
    public static final int option_title_button_selector=0x7f020236;
    public static final int option_title_shadow=0x7f020237;
    public static final int panel_undo_holo=0x7f020238;
    public static final int password_input_text_bg=0x7f020239;
    /**
     * The five presence constants run contiguously, from presence_away at 0x7f02023a to
     * presence_online at 0x7f02023e, in alphabetical order of their suffixes: away, busy,
     * invisible, offline, online. A status list indexed in a different order cannot map to these
     * values by offset.
     */
    public static final int presence_away=0x7f02023a;
    public static final int presence_busy=0x7f02023b;
    public static final int presence_invisible=0x7f02023c;
    public static final int presence_offline=0x7f02023d;
    public static final int presence_online=0x7f02023e;
    public static final int product_titlebar_black=0x7f02023f;
    public static final int product_titlebar_white=0x7f020240;
    public static final int progress_holo=0x7f020241;
    public static final int progress_medium_mitara=0x7f020242;
    public static final int progress_medium_mitara_dark=0x7f020243;
    public static final int progressbar_solid_holo=0x7f020244;
    /**
     * The 85 pull_refresh_anim frames are zero-padded, so they are contiguous and in frame order
     * from 0x7f020245 to 0x7f020299. Frame n equals 0x7f020245 plus n minus one. For example,
     * frame 40 gives 0x7f020245 + 39 = 0x7f02026c, matching the declaration. The value right after
     * frame 85 belongs to pwd_eye_open_close_anim, so stepping past the last frame leaves the
     * sequence.
     */
    public static final int pull_refresh_anim_01=0x7f020245;
    public static final int pull_refresh_anim_02=0x7f020246;
    public static final int pull_refresh_anim_03=0x7f020247;
    public static final int pull_refresh_anim_04=0x7f020248;
    public static final int pull_refresh_anim_05=0x7f020249;
    public static final int pull_refresh_anim_06=0x7f02024a;
    public static final int pull_refresh_anim_07=0x7f02024b;
    public static final int pull_refresh_anim_08=0x7f02024c;
    public static final int pull_refresh_anim_09=0x7f02024d;
    public static final int pull_refresh_anim_10=0x7f02024e;
    public static final int pull_refresh_anim_11=0x7f02024f;
    public static final int pull_refresh_anim_12=0x7f020250;
    public static final int pull_refresh_anim_13=0x7f020251;
    public static final int pull_refresh_anim_14=0x7f020252;
    public static final int pull_refresh_anim_15=0x7f020253;
    public static final int pull_refresh_anim_16=0x7f020254;
    public static final int pull_refresh_anim_17=0x7f020255;
    public static final int pull_refresh_anim_18=0x7f020256;
    public static final int pull_refresh_anim_19=0x7f020257;
    public static final int pull_refresh_anim_20=0x7f020258;
    public static final int pull_refresh_anim_21=0x7f020259;
    public static final int pull_refresh_anim_22=0x7f02025a;
    public static final int pull_refresh_anim_23=0x7f02025b;
    public static final int pull_refresh_anim_24=0x7f02025c;
    public static final int pull_refresh_anim_25=0x7f02025d;
    public static final int pull_refresh_anim_26=0x7f02025e;
    public static final int pull_refresh_anim_27=0x7f02025f;
    public static final int pull_refresh_anim_28=0x7f020260;
    public static final int pull_refresh_anim_29=0x7f020261;
    public static final int pull_refresh_anim_30=0x7f020262;
    public static final int pull_refresh_anim_31=0x7f020263;
    public static final int pull_refresh_anim_32=0x7f020264;
    public static final int pull_refresh_anim_33=0x7f020265;
    public static final int pull_refresh_anim_34=0x7f020266;
    public static final int pull_refresh_anim_35=0x7f020267;
    public static final int pull_refresh_anim_36=0x7f020268;
    public static final int pull_refresh_anim_37=0x7f020269;
    public static final int pull_refresh_anim_38=0x7f02026a;
    public static final int pull_refresh_anim_39=0x7f02026b;
    public static final int pull_refresh_anim_40=0x7f02026c;
    public static final int pull_refresh_anim_41=0x7f02026d;
    public static final int pull_refresh_anim_42=0x7f02026e;
    public static final int pull_refresh_anim_43=0x7f02026f;
    public static final int pull_refresh_anim_44=0x7f020270;
    public static final int pull_refresh_anim_45=0x7f020271;
    public static final int pull_refresh_anim_46=0x7f020272;
    public static final int pull_refresh_anim_47=0x7f020273;
    public static final int pull_refresh_anim_48=0x7f020274;
    public static final int pull_refresh_anim_49=0x7f020275;
    public static final int pull_refresh_anim_50=0x7f020276;
    public static final int pull_refresh_anim_51=0x7f020277;
    public static final int pull_refresh_anim_52=0x7f020278;
    public static final int pull_refresh_anim_53=0x7f020279;
    public static final int pull_refresh_anim_54=0x7f02027a;
    public static final int pull_refresh_anim_55=0x7f02027b;
    public static final int pull_refresh_anim_56=0x7f02027c;
    public static final int pull_refresh_anim_57=0x7f02027d;
    public static final int pull_refresh_anim_58=0x7f02027e;
    public static final int pull_refresh_anim_59=0x7f02027f;
    public static final int pull_refresh_anim_60=0x7f020280;
    public static final int pull_refresh_anim_61=0x7f020281;
    public static final int pull_refresh_anim_62=0x7f020282;
    public static final int pull_refresh_anim_63=0x7f020283;
    public static final int pull_refresh_anim_64=0x7f020284;
    public static final int pull_refresh_anim_65=0x7f020285;
    public static final int pull_refresh_anim_66=0x7f020286;
    public static final int pull_refresh_anim_67=0x7f020287;
    public static final int pull_refresh_anim_68=0x7f020288;
    public static final int pull_refresh_anim_69=0x7f020289;
    public static final int pull_refresh_anim_70=0x7f02028a;
    public static final int pull_refresh_anim_71=0x7f02028b;
    public static final int pull_refresh_anim_72=0x7f02028c;
    public static final int pull_refresh_anim_73=0x7f02028d;
    public static final int pull_refresh_anim_74=0x7f02028e;
    public static final int pull_refresh_anim_75=0x7f02028f;
    public static final int pull_refresh_anim_76=0x7f020290;
    public static final int pull_refresh_anim_77=0x7f020291;
    public static final int pull_refresh_anim_78=0x7f020292;
    public static final int pull_refresh_anim_79=0x7f020293;
    public static final int pull_refresh_anim_80=0x7f020294;
    public static final int pull_refresh_anim_81=0x7f020295;
    public static final int pull_refresh_anim_82=0x7f020296;
    public static final int pull_refresh_anim_83=0x7f020297;
    public static final int pull_refresh_anim_84=0x7f020298;
    public static final int pull_refresh_anim_85=0x7f020299;
    public static final int pwd_eye_open_close_anim=0x7f02029a;
    public static final int pyq=0x7f02029b;
    public static final int pyq_invail=0x7f02029c;
    public static final int quickbar_bg=0x7f02029d;
    public static final int quickbar_bg_down=0x7f02029e;
    public static final int quickbar_dot=0x7f02029f;
    public static final int quickbar_highlight=0x7f0202a0;
    public static final int qzone=0x7f0202a1;
    public static final int qzone_invail=0x7f0202a2;
    public static final int reader=0x7f0202a3;
    public static final int recent_contact_item_bg_selector=0x7f0202a4;
    public static final int recipient_chips_selector=0x7f0202a5;
    public static final int recipient_vip_chips_selector=0x7f0202a6;
    public static final int relative_list_item_bg=0x7f0202a7;
    public static final int relative_list_item_bg_selector=0x7f0202a8;
    public static final int report_fragment_add=0x7f0202a9;
    public static final int report_fragment_delete=0x7f0202aa;
    public static final int resolver_cancel_button=0x7f0202ab;
    public static final int roundphotobg=0x7f0202ac;
    public static final int search_bg=0x7f0202ad;
    public static final int search_cancel_button_selector=0x7f0202ae;
    public static final int search_clear_button_selector=0x7f0202af;
    public static final int search_header_shadow=0x7f0202b0;
    public static final int search_input=0x7f0202b1;
    public static final int search_selection_button_selector=0x7f0202b2;
    public static final int search_selection_item_background_selector=0x7f0202b3;
    public static final int search_selection_selected=0x7f0202b4;
    /**
     * The selected group mixes different forms under one prefix: attachment label, mark and
     * shadow, plus highlight, light and normal. Its only counterpart, unselected_attachment_mask,
     * is declared far below at 0x7f020331. Code that toggles attachment selection must name both
     * constants, since they are not neighbours.
     */
    public static final int selected=0x7f0202b5;
    public static final int selected_attachment_label_background=0x7f0202b6;
    public static final int selected_attachment_mark=0x7f0202b7;
    public static final int selected_attachment_shadow=0x7f0202b8;
    public static final int selected_highlight=0x7f0202b9;
    public static final int selected_light=0x7f0202ba;
    public static final int selected_normal=0x7f0202bb;
    /**
     * There are four selector_item_check_bg constants, for bottom, middle, single and top. They
     * follow the same four-position pattern as the text_field and sub_item_back_ground groups, so
     * a list row picks the constant matching its position. There are three check icon forms:
     * plain, item and item_light.
     */
    public static final int selector_check_icon=0x7f0202bc;
    public static final int selector_item_check_bg_bottom=0x7f0202bd;
    public static final int selector_item_check_bg_middle=0x7f0202be;
    public static final int selector_item_check_bg_single=0x7f0202bf;
    public static final int selector_item_check_bg_top=0x7f0202c0;
    public static final int selector_item_check_icon=0x7f0202c1;
    public static final int selector_item_check_icon_light=0x7f0202c2;
    public static final int selector_item_text_arrow=0x7f0202c3;
    public static final int selector_title_button_back=0x7f0202c4;
    public static final int selector_title_button_ok=0x7f0202c5;
    public static final int send=0x7f0202c6;
    public static final int setting_bg=0x7f0202c7;
    public static final int setting_bg_repeat=0x7f0202c8;
    public static final int setting_share_cancel=0x7f0202c9;
    public static final int shadow_right=0x7f0202ca;
    public static final int share_bg=0x7f0202cb;
    public static final int share_cancel=0x7f0202cc;
    public static final int share_cancel_down=0x7f0202cd;
    public static final int share_title_bar=0x7f0202ce;
    public static final int sim_1=0x7f0202cf;
    public static final int sim_1_pressed=0x7f0202d0;
    public static final int sim_2=0x7f0202d1;
    public static final int sim_2_pressed=0x7f0202d2;
    public static final int smartisan_notification_template_icon_bg=0x7f0202d3;
    public static final int smartisan_progress_dialog_bg=0x7f0202d4;
    public static final int snap_header_gradient=0x7f0202d5;
    public static final int spinner_48_outer_mitara=0x7f0202d6;
    public static final int spinner_48_outer_mitara_dark=0x7f0202d7;
    public static final int splash_email=0x7f0202d8;
    public static final int stat_notify_auth=0x7f0202d9;
    public static final int stat_notify_calendar=0x7f0202da;
    public static final int stat_notify_email=0x7f0202db;
    /**
     * Each of sub_item_back_ground_bottom, middle, single and top has four forms: plain, disabled,
     * highlight and selector. They appear in that order as contiguous blocks of four, except for
     * delete_selector, which sits alone between the bottom and middle blocks. The middle block
     * therefore starts at 0x7f0202e1, five values after the bottom block's start.
     */
    public static final int sub_item_back_ground_bottom=0x7f0202dc;
    public static final int sub_item_back_ground_bottom_disabled=0x7f0202dd;
    public static final int sub_item_back_ground_bottom_highlight=0x7f0202de;
    public static final int sub_item_back_ground_bottom_selector=0x7f0202df;
    public static final int sub_item_back_ground_delete_selector=0x7f0202e0;
    public static final int sub_item_back_ground_middle=0x7f0202e1;
    public static final int sub_item_back_ground_middle_disabled=0x7f0202e2;
    public static final int sub_item_back_ground_middle_highlight=0x7f0202e3;
    public static final int sub_item_back_ground_middle_selector=0x7f0202e4;
    public static final int sub_item_back_ground_single=0x7f0202e5;
    public static final int sub_item_back_ground_single_disabled=0x7f0202e6;
    public static final int sub_item_back_ground_single_highlight=0x7f0202e7;
    public static final int sub_item_back_ground_single_selector=0x7f0202e8;
    public static final int sub_item_back_ground_top=0x7f0202e9;
    public static final int sub_item_back_ground_top_disabled=0x7f0202ea;
    public static final int sub_item_back_ground_top_highlight=0x7f0202eb;
    public static final int sub_item_back_ground_top_selector=0x7f0202ec;
    /**
     * The surname_popup item entries have left, middle and right pieces, each with a _normal form,
     * plus one shared press entry and a special entry. There is no per-piece pressed constant, so
     * a pressed left, middle or right piece uses surname_popup_item_press.
     */
    public static final int surname_mask_bottom=0x7f0202ed;
    public static final int surname_mask_top=0x7f0202ee;
    public static final int surname_popup_arrow_bottom=0x7f0202ef;
    public static final int surname_popup_arrow_up=0x7f0202f0;
    public static final int surname_popup_background=0x7f0202f1;
    public static final int surname_popup_item_left=0x7f0202f2;
    public static final int surname_popup_item_left_normal=0x7f0202f3;
    public static final int surname_popup_item_middle=0x7f0202f4;
    public static final int surname_popup_item_middle_normal=0x7f0202f5;
    public static final int surname_popup_item_press=0x7f0202f6;
    public static final int surname_popup_item_right=0x7f0202f7;
    public static final int surname_popup_item_right_normal=0x7f0202f8;
    public static final int surname_popup_item_special=0x7f0202f9;
    public static final int surname_second_popup_bg=0x7f0202fa;
    public static final int switch_ex_bottom=0x7f0202fb;
    public static final int switch_ex_frame=0x7f0202fc;
    public static final int switch_ex_mask=0x7f0202fd;
    public static final int switch_ex_unpressed=0x7f0202fe;
    public static final int tab_bg=0x7f0202ff;
    /**
     * text_field_buttom is spelled with a u, unlike the bottom spelling used by other groups.
     * References must keep it as declared. Its siblings are middle, single and top, with plain
     * text_field just above, giving five contiguous values from 0x7f020300 to 0x7f020304.
     */
    public static final int text_field=0x7f020300;
    public static final int text_field_buttom=0x7f020301;
    public static final int text_field_middle=0x7f020302;
    public static final int text_field_single=0x7f020303;
    public static final int text_field_top=0x7f020304;
    public static final int title_bar_bg=0x7f020305;
    public static final int title_bar_shadow=0x7f020306;
    public static final int title_bg=0x7f020307;
    public static final int title_btn_back=0x7f020308;
    public static final int title_btn_back_highlight=0x7f020309;
    public static final int title_btn_ok=0x7f02030a;
    public static final int title_btn_ok_disabled=0x7f02030b;
    public static final int title_btn_ok_highlight=0x7f02030c;
    public static final int title_button_selector=0x7f02030d;
    public static final int title_dot=0x7f02030e;
    public static final int title_light_shadow=0x7f02030f;
    public static final int title_shadow=0x7f020310;
    /**
     * The titlebar back entries exist in black and white forms, each with back, back_normal and
     * back_normal_down. The shadows add a plain titlebar_shadow plus black and white versions.
     * Choosing by bar colour means selecting the matching _black or _white name, since the forms
     * are spread across 0x7f020311 to 0x7f02031a and do not pair at fixed offsets.
     */
    public static final int titlebar_back_black=0x7f020311;
    public static final int titlebar_back_normal_black=0x7f020312;
    public static final int titlebar_back_normal_down_black=0x7f020313;
    public static final int titlebar_back_normal_down_white=0x7f020314;
    public static final int titlebar_back_normal_white=0x7f020315;
    public static final int titlebar_back_white=0x7f020316;
    public static final int titlebar_light=0x7f020317;
    public static final int titlebar_shadow=0x7f020318;
    public static final int titlebar_shadow_black=0x7f020319;
    public static final int titlebar_shadow_white=0x7f02031a;
    /**
     * There are six tool selectors: create, delete, folder, options, refresh and reply. They run
     * contiguously from 0x7f02031d to 0x7f020322. Each has a matching ic_tool pair declared
     * earlier, but the selector values carry no arithmetic relation to those pairs.
     */
    public static final int tool_bar_bg=0x7f02031b;
    public static final int tool_bar_shadow=0x7f02031c;
    public static final int tool_create_selector=0x7f02031d;
    public static final int tool_delete_selector=0x7f02031e;
    public static final int tool_folder_selector=0x7f02031f;
    public static final int tool_options_selector=0x7f020320;
    public static final int tool_refresh_selector=0x7f020321;
    public static final int tool_reply_selector=0x7f020322;
    public static final int top_button_normal=0x7f020323;
    public static final int top_button_pressed=0x7f020324;
    public static final int top_button_selector=0x7f020325;
    public static final int top_spinner_button_normal=0x7f020326;
    public static final int top_spinner_button_pressed=0x7f020327;
    /**
     * top_tab_left and top_tab_right each have three forms: base, actived and selector. Left
     * occupies 0x7f020328 to 0x7f02032a and right 0x7f02032b to 0x7f02032d, so the right form of
     * any state is exactly three above the left form in this layout.
     */
    public static final int top_tab_left=0x7f020328;
    public static final int top_tab_left_actived=0x7f020329;
    public static final int top_tab_left_selector=0x7f02032a;
    public static final int top_tab_right=0x7f02032b;
    public static final int top_tab_right_actived=0x7f02032c;
    public static final int top_tab_right_selector=0x7f02032d;
    public static final int trash=0x7f02032e;
    public static final int twitter=0x7f02032f;
    public static final int twitter_invail=0x7f020330;
    public static final int unselected_attachment_mask=0x7f020331;
    public static final int ux_dialog_button_color=0x7f020332;
    public static final int vip_notify_email=0x7f020333;
    public static final int weibo=0x7f020334;
    public static final int weibo_invail=0x7f020335;
    public static final int widget_conversation_read_selector=0x7f020336;
    public static final int widget_conversation_unread_selector=0x7f020337;
    public static final int win_background=0x7f020338;
    public static final int wx=0x7f020339;
    public static final int wx_invail=0x7f02033a;
    /**
     * The seven zh_solution_setp steps run from 0x7f02033b to 0x7f020341, one more than the six en
     * steps. Step 7 (0x7f020341) has no en counterpart, so code that shows the same step index for
     * either language must bound the index by the set it uses.
     */
    public static final int zh_solution_setp1=0x7f02033b;
    public static final int zh_solution_setp2=0x7f02033c;
    public static final int zh_solution_setp3=0x7f02033d;
    public static final int zh_solution_setp4=0x7f02033e;
    public static final int zh_solution_setp5=0x7f02033f;
    public static final int zh_solution_setp6=0x7f020340;
    public static final int zh_solution_setp7=0x7f020341;
	/**
	 * transparent_drawable holds the highest value, 0x7f020342, so the low half reaches 0x0342 and
	 * the table holds 835 constants. A new constant must take a value no other field uses. Java
	 * does not reject two equal int constants. Equal values would make any lookup by value
	 * ambiguous, and they would cause a duplicate case label error in any switch that lists both.
	 */
	public static final int transparent_drawable=0x7f020342;
}
