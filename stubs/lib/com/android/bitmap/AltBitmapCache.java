// Stand-in for the outside bitmap library's cache (com.android.bitmap), which no registry serves:
// the conversation list adapter only constructs one.
package com.android.bitmap;

/**
 * A bitmap cache sized in bytes, with a fraction of it kept for non-pooled bitmaps.
 */
public class AltBitmapCache implements BitmapCache {
    public AltBitmapCache(int targetSizeBytes, float nonPooledFraction) {
    }
}
