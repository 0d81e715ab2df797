/*
 * Collects contact entries on a background thread for each URI by calling the helper's
 * getContactsForUri and merging the non-null results into one list. It then hands that list to the
 * helper's listener on the UI thread, along with the request code it was built with.
 */
package com.android.mail.compose;

import android.net.Uri;
import android.os.AsyncTask;

import com.android.mail.providers.Contact;

import java.util.ArrayList;
import java.util.List;

class ChooseContactsHelper$AllEmailContactsTask extends AsyncTask {
    private ChooseContactsHelper chooseHelper;
    private List uris;
    private int requestCode;

    public ChooseContactsHelper$AllEmailContactsTask(ChooseContactsHelper helper, List uris, int requestCode) {
        super();
        chooseHelper = helper;
        this.uris = uris;
        this.requestCode = requestCode;
    }

    @Override
    protected Object doInBackground(Object... args) {
        List contacts = null;
        for (Uri uri : (List<Uri>) uris) {
            // This reads the task stored on the helper, not this instance, and returns null as
            // soon as that task's status is anything other than RUNNING.
            if (chooseHelper.contactsTask != null && chooseHelper.contactsTask.getStatus() != AsyncTask.Status.RUNNING) {
                return null;
            }
            List contactList = chooseHelper.getContactsForUri(uri);
            if (contactList != null) {
                // The list is created only when a URI yields results, so the outcome stays null
                // when none does.
                if (contacts == null) {
                    contacts = new ArrayList();
                }
                contacts.addAll(contactList);
            }
        }
        return contacts;
    }

    @Override
    protected void onPostExecute(Object contacts) {
        List<Contact> contactsList = (List<Contact>) contacts;
        // contactsListener must be set before the task finishes, because it is called without a
        // check; a null result is passed on as is.
        chooseHelper.contactsListener.onContactsChosen(contactsList, requestCode);
    }
}
