/*
 * Shows the contacts that carry the subclass's flag, reloads them whenever anything under the
 * Contact table's URI changes, and hands a contact picked on the recent-contacts screen to the
 * subclass. The subclass supplies the query filter, the flag name, the empty text and the list
 * kind through the abstract methods. The observer registered in onCreate is unregistered in
 * onDestroy. The label setters work only after onCreate has found their views.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.email.R;
import com.android.email.view.ContactSwipeableListView;
import com.android.emailcommon.provider.EmailContent$Contact;
import com.android.emailcommon.utility.Utility;
import com.android.mail.providers.Contact;
import com.android.mail.providers.SpecialContactsHelper;

/**
 * The contacts that carry one flag (VIP or blocked): a row per contact, removed by the action its
 * swipe reveals; "add" picks one from the recent contacts and hands it to onContactSelected.
 */
public abstract class ContactListActivity extends Activity {
    /**
     * Request code for the recent-contacts screen; onActivityResult acts only on results that
     * carry it.
     */
    static final int REQUEST_CONTACT = 1;
    Context mContext;
    ContactAdapter adapter;
    private TextView addView;
    private TextView inListView;
    private ContentObserver contactObserver;

    abstract String getQueryFilter();

    abstract Intent getRecentContactIntent();

    abstract String getFlagName();

    abstract String getEmptyMessage();

    abstract boolean isVipList();

    abstract void onContactSelected(Contact contact);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses pass this context to SpecialContactsHelper and Toast.
        mContext = this;
        setContentView(R.layout.setting_contact_list_activity);
        findViewById(R.id.left_button).setOnClickListener(v -> finish());
        addView = (TextView) findViewById(R.id.contact_list_add);
        addView.setOnClickListener(v -> startActivityForResult(getRecentContactIntent(), REQUEST_CONTACT));
        inListView = (TextView) findViewById(R.id.contact_list_in_list);
        ContactSwipeableListView listView = (ContactSwipeableListView) findViewById(R.id.contact_list_view);
        // The adapter starts with no cursor; the loadContacts call at the end of onCreate gives it
        // the first one.
        adapter = new ContactAdapter(this, R.layout.contact_item, null,
                new String[] {"displayName", "address"}, null, 0, listView, getFlagName(), isVipList());
        listView.setAdapter(adapter);
        TextView empty = (TextView) findViewById(R.id.contact_list_empty);
        empty.setText(getEmptyMessage());
        listView.setEmptyView(empty);
        // The observer's handler is the main thread's, so each reload and the view changes it
        // makes run on the UI thread.
        contactObserver = new ContentObserver(Utility.getMainThreadHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                loadContacts();
            }
        };
        // With descendants included, a change to any single contact's URI under the table also
        // triggers a reload.
        getContentResolver().registerContentObserver(EmailContent$Contact.CONTENT_URI, true, contactObserver);
        loadContacts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops reloads into a destroyed activity, and the adapter is left with no
        // cursor.
        getContentResolver().unregisterContentObserver(contactObserver);
        adapter.changeCursor(null);
    }

    /** The list follows the Contact table, except while a row slides out. */
    final void loadContacts() {
        if (adapter.animating) {
            return;
        }
        // The subclass's filter (for example "flagBlocked=1" on the blocked list) picks the rows,
        // and ordering by the autoincrement _id lists contacts in the order their rows were made.
        adapter.changeCursor(getContentResolver().query(EmailContent$Contact.CONTENT_URI,
                EmailContent$Contact.CONTENT_PROJECTION, getQueryFilter(), null, "_id"));
        // The "in list" label shows only when at least one contact matched; an empty result leaves
        // only the empty view.
        inListView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null intent or a result without a "contact" extra changes nothing.
        if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK && data != null) {
            Contact contact = data.getParcelableExtra("contact");
            if (contact != null) {
                onContactSelected(contact);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The layout's own title view may be missing, for example when a title is set before the
        // content view; then only the window title changes.
        TextView titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Both label setters need onCreate to have run, because the views are looked up there.
     */
    final void setAddLabel(String label) {
        addView.setText(label);
    }

    final void setInListLabel(String label) {
        inListView.setText(label);
    }

    /**
     * Brings a picked contact up to date with the stored one (its id and flags); a contact with no
     * name is named by its address.
     */
    final void updateContact(Contact contact) {
        // The stored row is looked up by address, so a picked contact that matches an existing row
        // takes that row's id and VIP and blocked flags; with no stored row its own values stay.
        Contact stored = SpecialContactsHelper.getInstance(mContext).getContact(contact.address);
        if (stored != null) {
            contact.id = stored.id;
            contact.vip = stored.vip;
            contact.blocked = stored.blocked;
        }
        if (contact.name == null || contact.name.isEmpty()) {
            contact.name = contact.address;
        }
    }
}
