package com.android.mail.providers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders a conversation is in, kept as a parcel blob in the conversation cursor.
 */
public class FolderList implements Parcelable {
    public final List<Folder> folders;

    public FolderList(List<Folder> folders) {
        this.folders = folders;
    }

    /**
     * The list in a blob made by toBlob, or an empty list for no blob.
     */
    public static FolderList fromBlob(byte[] blob) {
        if (blob == null) {
            return new FolderList(new ArrayList<Folder>());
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
        dest.writeTypedList(folders);
    }

    public static final Parcelable.Creator<FolderList> CREATOR =
            new Parcelable.Creator<FolderList>() {
        @Override
        public FolderList createFromParcel(Parcel in) {
            return new FolderList(in.createTypedArrayList(Folder.CREATOR));
        }

        @Override
        public FolderList[] newArray(int size) {
            return new FolderList[size];
        }
    };
}
