/*
 * A conversation-list request that carries an account and a contact, and can be handed to
 * ActivityControllerStack.pushController because it extends ShowConversationList. It parcels both
 * fields and is rebuilt by its own CREATOR.
 */
package com.android.mail.ui;

import android.os.Parcel;

import com.android.mail.providers.Account;
import com.android.mail.providers.Contact;

public class ActivityControllerStack$ShowContact extends ActivityControllerStack$ShowConversationList
{
    public static final Creator CREATOR;
    final Account account;
    final Contact contact;
    
    static {
        CREATOR = new ActivityControllerStack$ShowContact$1();
    }
    
    public ActivityControllerStack$ShowContact(final Account account, final Contact contact) {
        this.account = account;
        this.contact = contact;
    }
    
    /**
     * Reads in the same order writeToParcel writes, account then contact, so the two methods must
     * change together.
     */
    protected ActivityControllerStack$ShowContact(final Parcel parcel) {
        super((byte) 0);
        this.account = (Account)parcel.readParcelable(Account.class.getClassLoader());
        this.contact = (Contact)parcel.readParcelable(Contact.class.getClassLoader());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeParcelable(this.account, n);
        parcel.writeParcelable(this.contact, n);
    }
}
