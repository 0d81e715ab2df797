/*
 * Holds one attachment's fields, read from a cursor row by index, from a JSON object by key, or
 * set directly. Its state checks combine state, flags and the uris, for example to tell whether
 * the file is saved locally or can be downloaded. toJson and fromJSONArray carry a message's
 * attachment list as a JSON string, and parceling reuses the same JSON text. Empty uri text
 * becomes null here, so the uri fields and downloadKey are null when absent.
 */
package com.android.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A message's attachment as the mail screens show it: read from an ATTACHMENT_PROJECTION row,
 * or from the JSON a message carries.
 */
public class Attachment implements Parcelable {
    /**
     * Values of state, tested by isDownloading, isDownloadFinished, isPresentLocally and the
     * checks built on it.
     */
    public static final int STATE_NOT_SAVED = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_SAVED = 3;
    public static final int STATE_REDOWNLOADING = 4;
    public static final int STATE_PAUSED = 6;
    public static final int STATE_CANCELLED = 7;

    /** Sent without its content: the server keeps a copy to fetch when forwarding. */
    public static final int FLAG_DUMMY_ATTACHMENT = 0x400;
    /**
     * When this bit is set in flags, canAutoDownload returns false.
     */
    public static final int FLAG_DOWNLOAD_USER_REQUEST = 0x800;

    public String name;
    public int size;
    public Uri uri;
    private String contentType;
    public int state;
    public int destination;
    public int downloadedSize;
    public Uri contentUri;
    /**
     * Only the JSON constructor sets this; a cursor row leaves it null.
     */
    public Uri sourceUri;
    public int flags;
    public long messageId;
    public int downloadFailureReason;
    /**
     * Holds the full uri text with its query, unlike getIdentifierUri, which strips the query.
     */
    public String downloadKey;

    public Attachment() {
    }

    /**
     * Indexes follow ATTACHMENT_PROJECTION: columns 0 and 9 to 13 are not read, and flags and
     * messageId come from 14 and 15.
     */
    public Attachment(Cursor cursor) {
        name = cursor.getString(1);
        uri = uri(cursor.getString(2));
        size = cursor.getInt(3);
        contentType = cursor.getString(4);
        state = cursor.getInt(5);
        destination = cursor.getInt(6);
        downloadedSize = cursor.getInt(7);
        contentUri = uri(cursor.getString(8));
        flags = cursor.getInt(14);
        messageId = cursor.getLong(15);
        // uri is null only when column 2 was empty, and downloadKey is then null too.
        downloadKey = uri == null ? null : uri.toString();
    }

    /**
     * A missing string key gives null, a missing number gives 0, and a missing uri gives null.
     */
    public Attachment(JSONObject json) {
        name = json.optString("name", null);
        size = json.optInt("size");
        uri = uri(json.optString("uri", null));
        contentType = json.optString("contentType", null);
        state = json.optInt("state");
        destination = json.optInt("destination");
        downloadedSize = json.optInt("downloadedSize");
        contentUri = uri(json.optString("contentUri", null));
        sourceUri = uri(json.optString("sourceUri", null));
        flags = json.optInt("flags");
        messageId = json.optLong("messageId");
        downloadKey = uri == null ? null : uri.toString();
    }

    private static Uri uri(String uri) {
        // Unlike Account's helper this returns null rather than Uri.EMPTY, so callers must check
        // the uri fields for null.
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The uri that names this attachment, with any query removed.
     */
    public Uri getIdentifierUri() {
        // A uri ending in file?x=1 gives the same uri ending in file.
        return uri == null ? null : uri.buildUpon().clearQuery().build();
    }

    /** Where a copy saved to the gallery goes. */
    public File getGalleryFile() {
        // new File(name).getName() keeps only the text after the last slash, so a name "a/b.jpg"
        // is saved as b.jpg in DCIM; a null name makes the File constructor throw
        // NullPointerException.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                new File(name).getName());
    }

    public boolean isPresentLocally() {
        return contentUri != null && state == STATE_SAVED;
    }

    public boolean isDownloading() {
        return state == STATE_DOWNLOADING || state == STATE_REDOWNLOADING;
    }

    public boolean isDownloadFinished() {
        return state == STATE_SAVED || state == STATE_FAILED;
    }

    public boolean isDownloadable() {
        // Needs a remote uri, no download in progress and no dummy flag; flags 0x400 gives false
        // whatever the state.
        return uri != null && !isDownloading() && (flags & FLAG_DUMMY_ATTACHMENT) == 0;
    }

    public boolean canAutoDownload() {
        return (flags & FLAG_DOWNLOAD_USER_REQUEST) == 0;
    }

    public boolean canSaveToGallery() {
        // The prefix test is case-sensitive, so a type "IMAGE/PNG" does not count as an image.
        return isPresentLocally() && contentType != null && contentType.startsWith("image/");
    }

    public boolean hasSourceUri() {
        return sourceUri != null;
    }

    public boolean supportsDownloadAgain() {
        return isPresentLocally() && uri != null;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("size", size);
            // Passing null to JSONObject.put removes the key, so absent uris are left out of the
            // JSON, and the JSON constructor reads them back as null.
            json.put("uri", uri == null ? null : uri.toString());
            json.put("contentType", contentType);
            json.put("state", state);
            json.put("destination", destination);
            json.put("downloadedSize", downloadedSize);
            json.put("contentUri", contentUri == null ? null : contentUri.toString());
            json.put("sourceUri", sourceUri == null ? null : sourceUri.toString());
            json.put("flags", flags);
            json.put("messageId", messageId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * The attachments as a JSON array, or null for none.
     */
    public static String toJson(List<Attachment> attachments) {
        // Null and empty lists both give null rather than "[]"; fromJSONArray turns null or empty
        // text back into an empty list.
        if (attachments == null || attachments.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Attachment attachment : attachments) {
            array.put(attachment.toJSON());
        }
        return array.toString();
    }

    /**
     * The attachments in a JSON array made by toJson.
     */
    public static List<Attachment> fromJSONArray(String json) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        if (TextUtils.isEmpty(json)) {
            return attachments;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                attachments.add(new Attachment(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Malformed text or an element that is not an object is reported as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return attachments;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Attachment)) {
            return false;
        }
        Attachment other = (Attachment) o;
        // Only name, size, uri and contentUri decide equality; state, flags and contentType do
        // not.
        return TextUtils.equals(name, other.name) && size == other.size
                && (uri == null ? other.uri == null : uri.equals(other.uri))
                && (contentUri == null ? other.contentUri == null
                        : contentUri.equals(other.contentUri));
    }

    @Override
    public int hashCode() {
        // Uses only name and size, which equal attachments share; a null name with size 10 hashes
        // to 10.
        return (name == null ? 0 : name.hashCode()) * 31 + size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries only what toJSON writes, and downloadKey is rebuilt from uri when the
        // parcel is read.
        dest.writeString(toJSON().toString());
    }

    public static final Parcelable.Creator<Attachment> CREATOR =
            new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            try {
                return new Attachment(new JSONObject(in.readString()));
            } catch (JSONException e) {
                // Unreadable parcel text is reported as IllegalStateException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
