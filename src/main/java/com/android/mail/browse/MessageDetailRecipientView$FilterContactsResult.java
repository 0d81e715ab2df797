/*
 * Public type with no fields or methods.
 */
package com.android.mail.browse;

public class MessageDetailRecipientView$FilterContactsResult {
}
