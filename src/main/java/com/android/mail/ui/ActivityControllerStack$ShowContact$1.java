/*
 * Parcelable creator that rebuilds an ActivityControllerStack$ShowContact through its parcel
 * constructor and allocates typed arrays of it.
 */
package com.android.mail.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ActivityControllerStack$ShowContact$1 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new ActivityControllerStack$ShowContact(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new ActivityControllerStack$ShowContact[n];
    }
}
