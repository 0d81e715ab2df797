// Stand-in for the outside bitmap library's cache type (com.android.bitmap), which no registry
// serves: the conversation list adapter only holds one.
package com.android.bitmap;

/**
 * A cache of decoded bitmaps.
 */
public interface BitmapCache {
}
