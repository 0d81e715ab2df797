/*
 * Pairs an attachment's uri, kept as a string, with its preview bitmap and writes both to a Parcel
 * so the pair survives a restart. CREATOR rebuilds the pair through the private Parcel
 * constructor.
 */
package com.android.mail.ui;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.mail.providers.Attachment;

/**
 * An attachment's preview bitmap under the attachment's uri, kept across a screen's restart.
 */
public class AttachmentTile$AttachmentPreview implements Parcelable {
    public final String uriString;
    public final Bitmap bitmap;

    public AttachmentTile$AttachmentPreview(Attachment attachment, Bitmap bitmap) {
        // Only the uri text is stored, not the attachment, so it can be written to the Parcel as a
        // plain string.
        this.uriString = attachment.getUri().toString();
        this.bitmap = bitmap;
    }

    /**
     * Fields are read in the order writeToParcel writes them: the uri string first, then the
     * bitmap. Changing one order without the other breaks restoring.
     */
    private AttachmentTile$AttachmentPreview(Parcel in) {
        uriString = in.readString();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uriString);
        // The bitmap is written as a Parcelable using the flags the caller passes.
        dest.writeParcelable(bitmap, flags);
    }

    public static final Parcelable.Creator<AttachmentTile$AttachmentPreview> CREATOR =
            new Parcelable.Creator<AttachmentTile$AttachmentPreview>() {
        @Override
        public AttachmentTile$AttachmentPreview createFromParcel(Parcel in) {
            return new AttachmentTile$AttachmentPreview(in);
        }

        @Override
        public AttachmentTile$AttachmentPreview[] newArray(int size) {
            return new AttachmentTile$AttachmentPreview[size];
        }
    };
}
