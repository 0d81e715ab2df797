/*
 * Final class with no fields or methods beyond the default constructor.
 */
package com.android.mail.utils;

public final class MutableInt {
}
