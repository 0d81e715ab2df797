/*
 * Holds one cached contact row: id, lookup key, lower-cased e-mail address and display name.
 */
package com.android.mail.providers;

public class ContactsHelper$Contact {
    public long id;

    public String lookupKey;

    public String address;

    public String name;

    public ContactsHelper$Contact (ContactsHelper contactsHelper) {
    }
}
