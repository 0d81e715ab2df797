/*
 * Holds the one interpolator resource id, entry 0 of type 0x06, since 2131099648 is exactly
 * 0x7F060000.
 */
package com.draberen.email;

public final class R$interpolator {
    public static final int feedback_decelerate_quad = 2131099648;
}
