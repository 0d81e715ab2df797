/*
 * Shows a dialog about a contact's VIP or blocked status and hands the user's confirmation to
 * addListener. The constructor looks up both statuses once through SpecialContactsHelper. show
 * builds the header, title and contact line from them. The positive button passes those stored
 * values, the contact and selected to the listener, so addListener must be set before that button
 * is pressed; the cancel button only closes the dialog.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.email.R;
import com.android.mail.providers.Contact;
import com.android.mail.providers.SpecialContactsHelper;

public class ContactExistDialog {
    Contact contact;
    private Activity activity;
    
    public AlertDialog dialog;
    public ContactExistDialog$OnContactAddListener addListener;
    public boolean selected;

    boolean isVip;
    boolean isBlocked;

    public ContactExistDialog(Contact c, Activity act) {
        contact = c;
        activity = act;
        isVip = SpecialContactsHelper.getInstance(activity).isVip(contact.address);
        isBlocked = SpecialContactsHelper.getInstance(activity).isBlocked(contact.address);
    }

    public final void show() {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.contact_exist, null);

        TextView textStatus = (TextView) linearlayout.findViewById(R.id.status);
        // VIP takes precedence: a contact that is both shows VIP text, and one that is neither
        // gets the blocked header and title.
        if (isVip) {
            textStatus.setText(activity.getString(R.string.vip_header_string));
        } else {
            textStatus.setText(activity.getString(R.string.block_header_string));
        }

        TextView textContact = (TextView) linearlayout.findViewById(R.id.contact);
        StringBuilder str = new StringBuilder();
        // The name comes before the address only when it is set and differs from it, giving "name
        // address"; otherwise just the address is shown.
        if(!TextUtils.isEmpty(contact.name) && !contact.name.equals(contact.address)) {
            str.append(contact.name).append( " " );
        }
        str.append(contact.address);
        textContact.setText(str.toString());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        builder.setTitle(activity.getResources().getString(isVip? R.string.acquire_vip : R.string.acquire_blocked));
        builder.setView(linearlayout);
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.setPositiveButton(activity.getResources().getString(R.string.exist_modify), new android.content.DialogInterface.OnClickListener() {
            // Passes the statuses read at construction, not fresh ones, so a change made while the
            // dialog is open is not reflected.
            public void onClick(DialogInterface dialog, int which) {
                addListener.onContactAdd(isVip, isBlocked, contact, selected);
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
