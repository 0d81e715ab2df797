/*
 * Parcelable creator for ActivityControllerStack$ShowConversationList; it reads nothing from the
 * parcel, matching writeToParcel, which writes nothing.
 */
package com.android.mail.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ActivityControllerStack$ShowConversationList$1 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ActivityControllerStack$ShowConversationList((byte) 0);
    }

    @Override
    public final Object[] newArray(int n) {
        return new ActivityControllerStack$ShowConversationList[n];
    }
}
