/*
 * Wraps a folder Uri so that equality and hashing compare only its scheme, authority and path,
 * ignoring query and fragment. EMPTY wraps Uri.EMPTY.
 */
package com.android.mail.utils;

import android.net.Uri;

public class FolderUri {
    public static final FolderUri EMPTY;
    /**
     * Holds the result of normalize; null until normalize is first called.
     */
    private Uri cachedUri;
    public final Uri uri;

    static {
        EMPTY = new FolderUri(Uri.EMPTY);
    }

    public FolderUri(Uri uri) {
        super();
        this.cachedUri = null;
        this.uri = uri;
    }

    // Returns the uri without its query and fragment, built once and cached.
    public final Uri normalize() {
        if(this.cachedUri == null) {
            Uri source = this.uri;
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(source.getScheme());
            builder.encodedAuthority(source.getEncodedAuthority());
            builder.encodedPath(source.getEncodedPath());
            this.cachedUri = builder.build();
        }

        return this.cachedUri;
    }

    public int hashCode() {
        return this.normalize().hashCode();
    }

    /**
     * Two FolderUri objects compare by their normalized forms. Any other object is compared with
     * this normalized Uri, so a plain Uri matches only if it has no query or fragment.
     */
    public boolean equals(Object other) {
        boolean result;
        if(other instanceof FolderUri) {
            result = this.normalize().equals(((FolderUri)other).normalize());
        }
        else {
            result = this.normalize().equals(other);
        }

        return result;
    }

    /**
     * Returns the full original uri, including its query and fragment.
     */
    public String toString() {
        return this.uri.toString();
    }
}
