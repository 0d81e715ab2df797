// Stand-in for the outside bitmap library's decode batcher (com.android.bitmap), which no registry
// serves: the conversation list adapter only constructs one.
package com.android.bitmap;

/**
 * Groups the decodes of the rows of one list.
 */
public class DecodeAggregator {
}
