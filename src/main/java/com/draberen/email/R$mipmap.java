/*
 * Holds four mipmap resource ids, 0x7F030000 (2130903040) plus indices 0 to 3, in name order.
 */
package com.draberen.email;

public final class R$mipmap {
    public static final int ic_accounts_company = 2130903040;
    public static final int ic_accounts_exchange = 2130903041;
    public static final int ic_launcher_mail = 2130903042;
    public static final int icon = 2130903043;
}
