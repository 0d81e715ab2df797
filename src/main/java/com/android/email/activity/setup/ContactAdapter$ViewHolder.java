package com.android.email.activity.setup;

/**
 * Tag of a contact list item view.
 */
public class ContactAdapter$ViewHolder {
    /**
     * Set once the view has been animated away and must be reset before it is reused.
     */
    public boolean dirty;

    /**
     * The adapter argument is not stored; the holder keeps only dirty.
     */
    public ContactAdapter$ViewHolder(ContactAdapter adapter) {
    }
}
