package com.android.mail.providers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a conversation list row shows beyond its columns: the first message's snippet. The
 * provider may hand it over as a parcel blob.
 */
public class ConversationInfo implements Parcelable {
    public String firstSnippet;

    public ConversationInfo(String firstSnippet) {
        this.firstSnippet = firstSnippet;
    }

    /**
     * The info in a blob, or null when there is none.
     */
    public static ConversationInfo fromBlob(byte[] blob) {
        if (blob == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(blob, 0, blob.length);
            parcel.setDataPosition(0);
            return CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstSnippet);
    }

    public static final Parcelable.Creator<ConversationInfo> CREATOR =
            new Parcelable.Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel in) {
            return new ConversationInfo(in.readString());
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };
}
