/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.android.mail.ui;

public class MailboxSelectionActivity {
}
