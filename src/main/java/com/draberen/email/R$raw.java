/*
 * Holds eight raw resource ids for files stored unprocessed and read as byte streams. Values are
 * 0x7F080000 (2131230720) plus indices 0 to 7, in name order.
 */
package com.draberen.email;

public final class R$raw {
    public static final int smartisan_email_send = 2131230720;
    public static final int template_body_too_large = 2131230721;
    public static final int template_border = 2131230722;
    public static final int template_conversation_lower = 2131230723;
    public static final int template_conversation_upper = 2131230724;
    public static final int template_message = 2131230725;
    public static final int template_super_collapsed = 2131230726;
    public static final int ux_content = 2131230727;
}
