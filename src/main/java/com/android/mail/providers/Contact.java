/*
 * Holds a contact's id, address, name and its VIP and blocked marks, and passes between components
 * as a parcel. writeToParcel and the creator must keep the same field order. The two marks travel
 * as ints, 1 for true and 0 for false, and any value other than 1 reads back as false.
 */
package com.android.mail.providers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person known by an address and a display name, with the VIP and blocked marks the user set.
 */
public class Contact implements Parcelable {
    public long id;
    public String address;
    public String name;
    public boolean vip;
    public boolean blocked;

    public Contact() {
    }

    public Contact(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public Contact(String address, String name, boolean vip, boolean blocked) {
        this(address, name);
        this.vip = vip;
        this.blocked = blocked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(address);
        dest.writeString(name);
        dest.writeInt(vip ? 1 : 0);
        dest.writeInt(blocked ? 1 : 0);
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            // Starts from null address and name, then overwrites every field from the parcel in
            // the order writeToParcel wrote them.
            Contact contact = new Contact(null, null);
            contact.id = in.readLong();
            contact.address = in.readString();
            contact.name = in.readString();
            contact.vip = in.readInt() == 1;
            contact.blocked = in.readInt() == 1;
            return contact;
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
