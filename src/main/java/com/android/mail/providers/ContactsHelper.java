/*
 * Keeps an in-memory cache of the device's e-mail contacts, keyed by lower-cased address, for
 * quick name and contact lookups. The single instance registers a content observer on the contacts
 * e-mail table. Each change, after the observer's delay, posts message 1 to mHandler, which
 * reloads the cache on one background thread and then notifies the registered update listeners.
 * The synchronized getters share the instance's lock with the swap step, so a reader sees either
 * the old map or the new one.
 */
package com.android.mail.providers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.emailcommon.Logging;
import com.android.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactsHelper {
    private static ContactsHelper instance = null;

    public static final Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
    /**
     * One worker thread, so reloads queued by successive messages run one at a time in submission
     * order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public Context mContext = null;

    public ContentObserver contentObserver = null;

    // Lower-cased e-mail address -> list of contacts with that address.
    Map contactsByAddress = new HashMap<Object, Object>();

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the helper; the observer posts its reload requests here.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                // The query runs on the executor thread outside the lock, so
                                // readers are not blocked while rows load.
                                Map loaded = loadContacts();
                                // Clearing and refilling under the same monitor as the
                                // synchronized getters keeps readers from seeing a half-replaced
                                // map; a null or empty load leaves the cache empty.
                                synchronized (ContactsHelper.this) {
                                    contactsByAddress.clear();
                                    if (loaded != null && !loaded.isEmpty()) 
                                        contactsByAddress.putAll(loaded);
                                }
                                // Listeners are called on the executor thread, after the new data
                                // is in place.
                                for (Object item : updateListeners) {
                                    ContactsHelper$OnContactUpdateListener listener =
                                            (ContactsHelper$OnContactUpdateListener) item;
                                    if (listener != null)
                                        listener.onContactsChanged();
                                }
                            }
                        });
                    break;
            }
        }
    };

    private ContactsHelper(Context context) {
        mContext = context;
        // Changes in the system contacts reload the cache.
        contentObserver = new ContactsHelper$ContactsObserver(this, mHandler);
        // notifyForDescendants is true, so changes under any child of the e-mail content URI also
        // reach the observer.
        context.getContentResolver().registerContentObserver(uri, true, contentObserver);
        // Sent at once, without the observer's delay, so the cache is filled when the helper is
        // created.
        mHandler.obtainMessage(1).sendToTarget();
    }

    public static ContactsHelper getInstance(Context context) {
        // The first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null)
            instance = new ContactsHelper(context);
        return instance;
    }

    /**
     * address must not be null; matching ignores case because keys are stored lower-cased.
     */
    public final synchronized boolean hasContact(String address) {
        address = address.toLowerCase();
        return contactsByAddress.containsKey(address);
    }

    public final synchronized String getDisplayName(String address) {
        String name = "";

        if (address == null) {
            return name;
        }

        address = address.toLowerCase();
        if (!TextUtils.isEmpty(address) && 
                !contactsByAddress.isEmpty() && 
                contactsByAddress.containsKey(address)) {
            List contacts = (List)contactsByAddress.get(address);
            name = ((ContactsHelper$Contact)contacts.get(0)).name;
        }
        return name;
    }

    /**
     * Same lookup as getDisplayName but returns the first Contact for the address, or null when
     * there is none; address must not be null here.
     */
    public final synchronized ContactsHelper$Contact getContact(String address) {
        address = address.toLowerCase();
        if (!TextUtils.isEmpty(address) && 
                !contactsByAddress.isEmpty() && 
                contactsByAddress.containsKey(address)) {
            List contacts = (List)contactsByAddress.get(address);
            return (ContactsHelper$Contact)contacts.get(0);
        }
        return null;
    }

    /**
     * Builds a fresh map instead of editing the live cache, so the caller can swap it in under the
     * lock. A null cursor gives an empty map, a failure partway logs and returns the rows gathered
     * so far, and the cursor is closed in every case.
     */
    final Map loadContacts() {
        Map contacts = new HashMap<String, List>();
        Cursor cursor = null;

        try {
            cursor = mContext.getContentResolver().query(
                    uri, 
                    new String[] { 
                        ContactsContract.CommonDataKinds.Phone._ID, 
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.ADDRESS
                }, null, null, null);

            if (cursor == null)
                return contacts;

            cursor.moveToPosition(-1);
            contacts.clear();
            while (cursor.moveToNext()) {
                ContactsHelper$Contact contact = new ContactsHelper$Contact(this);
                contact.id = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
                contact.lookupKey = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                String address = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS));
                // Rows without an address are skipped because the address is the map key.
                if (address == null)
                    continue;
                contact.address = address.toLowerCase();
                contact.name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Several rows can share one address, such as two contacts with the same e-mail,
                // so each key holds a list in row order.
                if (contacts.containsKey(contact.address)) {
                    List filteredContacts = (List)contacts.get(contact.address);
                    filteredContacts.add(contact);
                } else {
                    List filteredContacts = new ArrayList();
                    filteredContacts.add(contact);
                    contacts.put(contact.address, filteredContacts);
                }
            }
        } catch(Exception e) {
            LogUtils.e(Logging.LOG_TAG, e, "Query contacts failed.");
        } finally {
            if ( cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Callers add listeners here directly; each finished reload calls onContactsChanged on every
     * non-null entry.
     */
    public ArrayList updateListeners = new ArrayList<ContactsHelper$OnContactUpdateListener>();

}
