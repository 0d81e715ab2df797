/*
 * Holds Android resource IDs for animations as public static final int fields, each packing the
 * app package byte 0x7f, the type byte 0x05 shared by every entry here, and a 16-bit entry index.
 * These are compile-time constants, so javac copies the numbers into each class that reads them,
 * and those classes must be recompiled when a value changes.
 */
package com.draberen.email;

public final class R$anim {
    public static final int del_btn_anim=0x7f050000;
    public static final int dialog_enter=0x7f050001;
    public static final int dialog_exit=0x7f050002;
    public static final int dialog_in=0x7f050003;
    public static final int dialog_out=0x7f050004;
    public static final int fade_in=0x7f050005;
    public static final int fade_out=0x7f050006;
    public static final int fake_anim=0x7f050007;
    public static final int feedback_slide_in_from_left=0x7f050008;
    public static final int feedback_slide_in_from_right=0x7f050009;
    public static final int feedback_slide_out_to_left=0x7f05000a;
    public static final int feedback_slide_out_to_right=0x7f05000b;
    public static final int in_from_left=0x7f05000c;
    public static final int in_from_right=0x7f05000d;
    public static final int out_to_left=0x7f05000e;
    public static final int out_to_right=0x7f05000f;
    public static final int pop_up_in=0x7f050010;
    public static final int refresh_anim=0x7f050011;
    public static final int slide_down_out=0x7f050012;
    public static final int slide_in_from_left=0x7f050013;
    public static final int slide_in_from_right=0x7f050014;
    public static final int slide_out_to_left=0x7f050015;
    public static final int slide_out_to_right=0x7f050016;
    /**
     * 0x7f050017 carries index 0x17 = 23, so the 24 names use indices 0 through 23 with none
     * skipped, rising in declaration order.
     */
    public static final int slide_up_out=0x7f050017;
}
