package com.android.mail;

/**
 * Where a message header finds what it shows about the people of a message.
 */
public interface ContactInfoSource {
}
