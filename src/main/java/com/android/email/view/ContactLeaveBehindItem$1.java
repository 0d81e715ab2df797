/*
 * Removes one contact after the user confirms in a ContactLeaveBehindItem's dialog. It scans the
 * adapter's cursor for the row whose _id equals the item's id, stores that list position as the
 * only entry in the adapter's items and starts the slide-out animation. Then it copies the
 * contact's id, address and display name into the adapter.
 */
package com.android.email.view;

import android.database.Cursor;
import android.view.View;

import com.android.email.activity.setup.ContactAdapter;
import com.android.mail.providers.Contact;

import java.util.ArrayList;

class DeleteConfirmListener implements View.OnClickListener {
    private ContactLeaveBehindItem item;

    DeleteConfirmListener(ContactLeaveBehindItem item) {
        this.item = item;
    }

    public void onClick(View v) {
        ContactAdapter adapter = this.item.adapter;
        int position = this.item.position;
        long id = this.item.itemId;
        ContactAdapter.checkThread("delete");
        Cursor cursor = adapter.getCursor();
        int cursorToDelete = -1;
        if(cursor != null && cursor.moveToFirst()) {
            do {
                if((long)cursor.getInt(cursor.getColumnIndex("_id")) == id) {
                    cursorToDelete = cursor.getPosition();
                    break;
                }
            } while(cursor.moveToNext());
        }

        // One past the matching cursor row: a match at cursor row 2 gives 3, and with no match or
        // an empty cursor, -1 becomes 0.
        int deletePosition = cursorToDelete + 1;
        adapter.items = new ArrayList<>(1);
        adapter.items.add(Integer.valueOf(deletePosition));
        adapter.doSlideOutAnim(deletePosition);
        adapter.contactId = id;
        // Address and name are read from the row at the item's own position, not from the row the
        // scan found.
        Cursor deleteCursor = (Cursor)adapter.getItem(position);
        adapter.address = deleteCursor.getString(deleteCursor.getColumnIndex("address"));
        adapter.contact = new Contact(adapter.address, deleteCursor.getString(deleteCursor.getColumnIndex("displayName")));
    }
}
