/*
 * Rebuilds SetupData objects from a Parcel for SetupData.CREATOR by passing the Parcel to the
 * SetupData(Parcel) constructor, and allocates typed SetupData arrays.
 */
package com.android.email.activity.setup;

import android.os.Parcel;
import android.os.Parcelable;

final class SetupDataCreator implements Parcelable.Creator {
    SetupDataCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SetupData(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SetupData[size];
    }
}
