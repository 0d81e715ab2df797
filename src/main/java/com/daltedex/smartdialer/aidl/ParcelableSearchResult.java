/*
 * Carries one search result across the binder: writeToParcel writes the fields, and CREATOR
 * rebuilds them with the private constructor, which reads them back in the same order.
 */
package com.daltedex.smartdialer.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact or call record found by the host, as it crosses the binder.
 */
public class ParcelableSearchResult implements Parcelable {
    public long id;
    public String name;
    public String phoneNumber;
    public String displayText;
    public String photoUri;
    public int type;
    public int matchCount;
    /**
     * A null array survives the trip: createByteArray returns null when null was written.
     */
    public byte[] data;
    public long createTime;
    public long updateTime;

    public ParcelableSearchResult() {
    }

    /**
     * Must read exactly the types and order that writeToParcel writes; a field added on only one
     * side shifts every later field.
     */
    private ParcelableSearchResult(Parcel in) {
        id = in.readLong();
        name = in.readString();
        phoneNumber = in.readString();
        displayText = in.readString();
        photoUri = in.readString();
        type = in.readInt();
        matchCount = in.readInt();
        data = in.createByteArray();
        createTime = in.readLong();
        updateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeString(phoneNumber);
        out.writeString(displayText);
        out.writeString(photoUri);
        out.writeInt(type);
        out.writeInt(matchCount);
        out.writeByteArray(data);
        out.writeLong(createTime);
        out.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<ParcelableSearchResult> CREATOR = new Parcelable.Creator<ParcelableSearchResult>() {
        @Override
        public ParcelableSearchResult createFromParcel(Parcel in) {
            return new ParcelableSearchResult(in);
        }

        @Override
        public ParcelableSearchResult[] newArray(int size) {
            // Used by Parcel when it builds typed arrays of results.
            return new ParcelableSearchResult[size];
        }
    };
}
