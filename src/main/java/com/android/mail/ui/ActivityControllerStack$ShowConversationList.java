/*
 * Stateless conversation-list request handed to ActivityControllerStack.pushController and stored
 * in the fragment arguments; parceling writes nothing, and its creator builds a fresh instance
 * through the byte constructor.
 */
package com.android.mail.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityControllerStack$ShowConversationList implements Parcelable {
    public static final Parcelable.Creator CREATOR;

    static {
        CREATOR = new ActivityControllerStack$ShowConversationList$1();
    }

    public ActivityControllerStack$ShowConversationList() {
    }

    // Used when recreating an instance from a parcel.
    protected ActivityControllerStack$ShowConversationList(byte ignored) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
    }
}
