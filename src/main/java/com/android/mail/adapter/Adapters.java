/*
 * Declares no members and no behavior; it is an empty class.
 */
package com.android.mail.adapter;

public class Adapters {
}
