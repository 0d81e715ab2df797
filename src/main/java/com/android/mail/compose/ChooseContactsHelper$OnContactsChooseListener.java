/*
 * Callback that receives the contacts gathered for a pick request, together with that request's
 * code.
 */
package com.android.mail.compose;

import com.android.mail.providers.Contact;

import java.util.List;

public interface ChooseContactsHelper$OnContactsChooseListener {
    void onContactsChosen(List<Contact> contacts, int requestCode);
}
