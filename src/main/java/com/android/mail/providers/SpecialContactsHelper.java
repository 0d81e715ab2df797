/*
 * Keeps an in-memory cache, keyed by lowercase address, of which senders are VIP or blocked, and
 * mirrors changes into the Contact table and the flags of matching messages. The cache is filled
 * from the Contact table on a single-thread executor whenever message 1 reaches mHandler: once at
 * construction, and again, debounced, whenever the observer sees the table change. toggleVip and
 * toggleBlocked flip one flag directly, or, when the other flag is already set, hand the choice to
 * a ContactExistDialog whose listener does the writes. Writers take the class lock, and the reload
 * takes it and then the instance lock that readers use.
 */
package com.android.mail.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.email.activity.setup.ContactExistDialog;
import com.android.emailcommon.Logging;
import com.android.emailcommon.provider.EmailContent$Contact;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.R;
import com.android.mail.browse.BlockedDialog;
import com.android.mail.browse.BlockedDialog$1;
import com.android.mail.browse.BlockedDialog$2;
import com.android.mail.browse.BlockedDialog$OnBlockedListener;
import com.android.mail.utils.ContentProviderTask$DeleteTask;
import com.android.mail.utils.ContentProviderTask$UpdateTask;
import com.android.mail.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper to manage VIP and Blocked Status
 */
public class SpecialContactsHelper {
    /**
     * The Contact table URI: queried by loadContacts, watched by the observer, and targeted by
     * persist.
     */
    public static final Uri uri = EmailContent$Contact.CONTENT_URI;
    /**
     * Messages whose fromList holds the address itself, bare or in angle brackets, and not an
     * address that merely contains it. Its argument is {@link #fromAddress}'s.
     */
    public static final String FROM_ADDRESS =
            "(' ' || REPLACE(REPLACE(fromList, '<', ' '), '>', ',') || ',') LIKE ? ESCAPE '\\'";
    /**
     * Set by the first getInstance call and never reset.
     */
    private static SpecialContactsHelper instance = null;
    private BlockedDialog blockedDialog;
    private ContactExistDialog contactExistDialog;
    /**
     * One worker thread, so cache reloads and persist writes run one at a time, in the order they
     * are submitted.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    public Context mContext = null;
    public ContentObserver contactsObserver = null;
    /**
     * Maps a lowercase address to its Contact; the reload empties and refills this same map rather
     * than replacing it.
     */
    Map contacts = new HashMap();
    /**
     * Runs on the main thread; message 1, sent by the constructor and by the observer, starts a
     * reload of the cache.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
           super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                executor.submit(new Runnable(){
                    @Override
                    public void run() {
                        // The query runs on the executor thread before any lock is taken, so
                        // readers are held up only for the clear and copy below.
                        Map tmp = loadContacts();
                        synchronized (SpecialContactsHelper.class) {
                            synchronized (SpecialContactsHelper.this) {
                            // The cache is cleared even when the load comes back empty, so a table
                            // with no rows leaves no stale entries.
                            contacts.clear();
                            if (tmp != null && !tmp.isEmpty()) {
                                contacts.putAll(tmp);
                            }
                            }
                        }
                    }
                });
                    break;
                 default:
                    break;
            }
        }

    };

    // Private constructor because it's a singleton.
    private SpecialContactsHelper(Context context) {
        mContext = context;
        // Changes to the Contact table, from here or elsewhere, reload the cache.
        contactsObserver = new SpecialContactsHelper$ContactsObserver(this, mHandler);
        // With notifyForDescendants true, changes to URIs below the Contact URI also trigger a
        // reload.
        context.getContentResolver().registerContentObserver(uri, true, contactsObserver);
        // Until this load completes, lookups see an empty cache and report false or null.
        mHandler.obtainMessage(1).sendToTarget(); // Load contacts first.
    }

    /**
     * Get an instance of the BlockedSenders helper - helps us manage all of our various blocked senders logic.
     *
     * @param context Supply the context as we might require it.
     * @return Instance of the helper class - as a singleton.
     */
    public static SpecialContactsHelper getInstance(Context context) {
        // The context of the first call is kept; contexts passed later are ignored.
        if (instance == null) {
            instance = new SpecialContactsHelper(context);
        }
        return instance;
    }

    /**
     * Returns whether the address is in the cached contacts.
     */
    final synchronized boolean containsAddress(String address) {
        // The address must be non-null; it is lowercased to match the keys loadContacts stores.
        return contacts.containsKey(address.toLowerCase());
    }

    /**
     * Returns whether the address is a VIP
     */
    public final synchronized boolean isVip(String address) {
        final String saddress = address.toLowerCase();
        if (!TextUtils.isEmpty(saddress) && !contacts.isEmpty()) {
            if(contacts.containsKey(saddress)) {
                Contact contact = (Contact) contacts.get(saddress);
                return contact.vip; // Return whether or not they're a VIP
            }
        }
        return false;
    }

    /**
     * Returns whether the address has been blocked
     */
    public final synchronized boolean isBlocked(String address) {
        // Same lookup as isVip, returning the blocked flag instead.
        final String saddress = address.toLowerCase();
        if (!TextUtils.isEmpty(saddress) && !contacts.isEmpty()) {
            if(contacts.containsKey(saddress)) {
                Contact contact = (Contact) contacts.get(saddress);
                return contact.blocked; // Return whether or not they're blocked
            }
        }
        return false;
    }

    /**
     * Returns the cached contact for the address, or null if there is none.
     */
    public final synchronized Contact getContact(String address) {
        final String saddress = address.toLowerCase();
        if (!TextUtils.isEmpty(saddress) && !contacts.isEmpty()) {
            if(contacts.containsKey(saddress)) {
                Contact contact = (Contact) contacts.get(saddress);
                // The cached object itself is returned, so changing its fields changes the cache.
                return contact; // Return contact.
            }
        }
        return null;
    }

    /**
     * Set as VIP - add or update entry in the cached contacts
     */
    public final void setVip(Contact contact, boolean isVip) {
        // Takes the class lock before containsAddress and isBlocked take the instance lock, the
        // same order as the reload. For example, a blocked contact set to VIP true becomes vip
        // true, blocked false; set to false, it stays blocked with vip false. A new entry starts
        // unblocked. The address must be lowercase for get to reach the entry containsAddress
        // found.
        synchronized (SpecialContactsHelper.class) {
            String address = contact.address;
            if (containsAddress(address)) {
                if (isBlocked(address)) {
                    ((Contact) contacts.get(address)).blocked = !isVip;
                }
                ((Contact) contacts.get(address)).vip = isVip;
            }
            else {
                contacts.put(address, new Contact(address, contact.name, isVip, false));
            }
        }
    }

    /**
     * Set as blocked - add or update entry in the cached contacts
     */
    public final void setBlocked(Contact contact, boolean isBlocked) {
        // Mirror of setVip: blocking a VIP clears vip, unblocking leaves vip unchanged, and a new
        // entry starts as not VIP.
        synchronized (SpecialContactsHelper.class) {
            String address = contact.address;
            if (containsAddress(address)) {
                if (isVip(address)) {
                    ((Contact) contacts.get(address)).vip = !isBlocked;
                }
                ((Contact) contacts.get(address)).blocked = isBlocked;
            }
            else {
                contacts.put(address, new Contact(address, contact.name, false, isBlocked));
            }
        }
    }

    /**
     * Load the contacts list from database.
     */
    final Map loadContacts() {
        Cursor cursor = null;
        Map temp_set = new HashMap();

        try {
            cursor = mContext.getContentResolver().query(uri, EmailContent$Contact.CONTENT_PROJECTION, null, null, null);

            // A null cursor gives an empty map, which the reload turns into an empty cache.
            if (cursor == null) {
                return temp_set;
            }

            // Placing the cursor before the first row lets the loop below start with moveToNext.
            cursor.moveToPosition(-1);

            temp_set.clear();
            while (cursor.moveToNext()) {
                Contact contact = new Contact();

                contact.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                contact.vip = cursor.getInt(cursor.getColumnIndexOrThrow("flagVIP")) == 1;
                contact.blocked = cursor.getInt(cursor.getColumnIndexOrThrow("flagBlocked")) == 1;
                // Addresses are lowercased so lookups from isVip and the others match whatever
                // case the table holds.
                contact.address = cursor.getString(cursor.getColumnIndexOrThrow("address")).toLowerCase();
                contact.name = cursor.getString(cursor.getColumnIndexOrThrow("displayName"));

                // If two rows differ only in case, the first one read wins.
                if(!temp_set.containsKey(contact.address)) {
                    temp_set.put(contact.address, contact);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing column, is logged, and the rows read so far are
            // returned.
            LogUtils.logException(Logging.LOG_TAG, e, "Query contacts failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return temp_set;
    }

    public final void toggleVip(Activity activity, final Contact contact, final SpecialContactsHelper$OnContactUpdateListener listener) {
        // The caller's contact is lowercased in place, so the cache key and the SQL arguments
        // below match stored addresses.
        contact.address = contact.address.toLowerCase();

        final boolean isVip = isVip(contact.address);
        final boolean isBlocked = isBlocked(contact.address);

        // For a blocked sender nothing is written here; the dialog's OnVipAddListener does the
        // writes when the dialog calls it.
        if (isBlocked) {
            ContactExistDialog dialog = new ContactExistDialog(contact, activity);
            dialog.addListener = new SpecialContactsHelper$OnVipAddListener(this, listener);
            dialog.show();
        } else {
            setVip(contact, !isVip);

            boolean is_vip = !isVip;
            final ContentResolver resolver = mContext.getContentResolver();
            final ContentValues values = new ContentValues();
            values.put("address", contact.address);
            values.put("displayName", contact.name);
            // Only flagVIP is written; the row's flagBlocked is left as it is.
            values.put("flagVIP", Integer.valueOf(is_vip ? 1 : 0));

            ContentProviderTask$UpdateTask task = new ContentProviderTask$UpdateTask();
            task.update(resolver, EmailContent$Contact.CONTENT_URI, values,
                    "address=?",
                    new String[] { contact.address });

            // The same new state goes onto the flags of every message from this sender.
            updateVipMessages(contact, !isVip);

            if (listener != null) {
                listener.onContactUpdated();
            }
        }
    }


    /**
     * Update all messages related to the contact.
     */
    public final void updateVipMessages(Contact contact, boolean update) {
        // Matches messages by sender with FROM_ADDRESS, so only exact addresses in fromList are
        // changed.
        final ContentResolver resolver = mContext.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put("flagVIP", Integer.valueOf(update ? 1 : 0));

        ContentProviderTask$UpdateTask task = new ContentProviderTask$UpdateTask();
        task.update(resolver,
                EmailContent$Message.MESSAGES_URI,
                values,
                FROM_ADDRESS,
                fromAddress(contact.address));
    }

    /** The argument of {@link #FROM_ADDRESS}: the address, its LIKE wildcards taken as they are. */
    public static String[] fromAddress(String address) {
        return new String[] { "% " + address.replace("\\", "\\\\").replace("%", "\\%")
                .replace("_", "\\_") + ",%" };
    }

    /**
     * Delete all messages related to the contact.
     */
    final void deleteMessages(Contact contact) {
        // Deletes every message whose fromList holds the address, using the same match as the flag
        // updates.
        final ContentResolver resolver = mContext.getContentResolver();
        ContentProviderTask$DeleteTask task = new ContentProviderTask$DeleteTask();
        task.delete(resolver,
                EmailContent$Message.MESSAGES_URI,
                FROM_ADDRESS,
                fromAddress(contact.address));
    }

    public final void toggleBlocked(final Activity activity, final Contact contact, final SpecialContactsHelper$OnContactUpdateListener listener) {
        contact.address = contact.address.toLowerCase();
        // Blocking asks first through BlockedDialog; unblocking goes straight to blockContact,
        // which flips the flag back, with no deletion.
        if (!isBlocked(contact.address)) {
            blockedDialog = new BlockedDialog(contact, activity);
            blockedDialog.listener = new BlockedDialog$OnBlockedListener() {
                @Override
                public final void onBlocked(boolean deleteMessages) {
                    // Forwards the dialog's delete-messages choice to blockContact.
                    blockContact(activity, contact, deleteMessages, listener);
                }
            };
            // Build and show the block dialog.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(blockedDialog.context).inflate(R.layout.blocked_dialog, null);
            TextView addressView = (TextView) layout.findViewById(R.id.blocked_address);
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(blockedDialog.contact.name)
                    && !blockedDialog.contact.name.equals(blockedDialog.contact.address)) {
                text.append(blockedDialog.contact.name).append(" ");
            }
            addressView.setText(text.append(blockedDialog.contact.address).toString());
            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.delete_messages);
            AlertDialog.Builder builder = new AlertDialog.Builder(blockedDialog.context);
            builder.setTitle(blockedDialog.context.getResources().getString(R.string.blocked_dialog_title));
            builder.setView(layout);
            builder.setNegativeButton(blockedDialog.context.getResources().getString(R.string.cancel),
                    new BlockedDialog$1(blockedDialog));
            builder.setPositiveButton(blockedDialog.context.getResources().getString(R.string.block),
                    new BlockedDialog$2(blockedDialog, checkBox));
            // The dialog is kept on blockedDialog so dismissDialogs can close it.
            blockedDialog.dialog = builder.create();
            blockedDialog.dialog.show();
        } else {
            blockContact(activity, contact, false, listener);
        }
    }

    final void blockContact(Activity activity, final Contact contact, boolean deleteMessages, final SpecialContactsHelper$OnContactUpdateListener listener) {
        final boolean isVip = isVip(contact.address);
        final boolean isBlocked = isBlocked(contact.address);

        // A VIP sender goes to the dialog with the delete choice preselected, and
        // OnBlockedAddListener does the writes.
        if (isVip) {
            contactExistDialog = new ContactExistDialog(contact, activity);
            contactExistDialog.selected = deleteMessages;
            contactExistDialog.addListener = new SpecialContactsHelper$OnBlockedAddListener(this, listener);
            contactExistDialog.show();
        } else {
            // Otherwise the blocked flag flips: blockContact both blocks and unblocks.
            setBlocked(contact, !isBlocked);

            boolean is_blocked = !isBlocked;
            final ContentResolver resolver = mContext.getContentResolver();
            final ContentValues values = new ContentValues();
            values.put("address", contact.address);
            values.put("displayName", contact.name);
            values.put("flagBlocked", Integer.valueOf(is_blocked ? 1 : 0));

            ContentProviderTask$UpdateTask task = new ContentProviderTask$UpdateTask();
            task.update(resolver, EmailContent$Contact.CONTENT_URI, values,
                    "address=?",
                    new String[] { contact.address });

            updateBlockedMessages(contact, !isBlocked);

            // Deletion runs after the flag updates have been issued.
            if (deleteMessages) {
                deleteMessages(contact);
            }

            if (listener != null) {
                listener.onContactUpdated();
            }

            // isBlocked is the state before the flip, so the toast appears only when the sender
            // has just been blocked.
            if (!isBlocked) {
                Toast.makeText(activity, activity.getString(R.string.message_view_blocked_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Update all messages related to the contact.
     */
    public final void updateBlockedMessages(final Contact contact, boolean update) {
        final ContentResolver resolver = mContext.getContentResolver();
        final ContentValues values = new ContentValues();
        // Like updateVipMessages, but for the blocked flag.
        values.put("flagBlocked", Integer.valueOf(update ? 1 : 0));

        ContentProviderTask$UpdateTask task = new ContentProviderTask$UpdateTask();
        task.update(resolver,
                EmailContent$Message.MESSAGES_URI,
                values,
                FROM_ADDRESS,
                fromAddress(contact.address));
    }

    /**
     * Writes every cached contact's VIP and blocked marks to its Contact row, off the main thread.
     */
    public final void persist() {
        final ContentValues[] rows;
        // Rows are copied under the class lock so the later database writes see a fixed snapshot,
        // not a map a reload may be refilling.
        synchronized (SpecialContactsHelper.class) {
            rows = new ContentValues[contacts.size()];
            int i = 0;
            for (Object item : contacts.values()) {
                Contact contact = (Contact) item;
                rows[i] = new ContentValues();
                rows[i].put("address", contact.address);
                rows[i].put("displayName", contact.name);
                rows[i].put("flagVIP", contact.vip ? 1 : 0);
                // i advances on the last put, so each cached contact fills exactly one slot.
                rows[i++].put("flagBlocked", contact.blocked ? 1 : 0);
            }
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = mContext.getContentResolver();
                for (ContentValues row : rows) {
                    // Runs on the executor after any reload already queued.
                    resolver.update(uri, row, "address=?",
                            new String[] {row.getAsString("address")});
                }
            }
        });
    }

    public final void dismissDialogs() {
        // Only the latest dialog of each kind is held, so earlier ones are not reached here; each
        // is dismissed only while showing.
        if (blockedDialog != null) {
            if (blockedDialog.dialog != null && blockedDialog.dialog.isShowing()) {
                blockedDialog.dialog.dismiss();
            }
        }
        if (contactExistDialog != null) {
            if (contactExistDialog.dialog != null && contactExistDialog.dialog.isShowing()) {
                contactExistDialog.dialog.dismiss();
            }
        }
    }

}
