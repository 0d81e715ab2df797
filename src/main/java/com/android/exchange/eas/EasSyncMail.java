package com.android.exchange.eas;

/**
 * The mail kind of collection.
 */
public class EasSyncMail extends EasSyncCollectionTypeBase {
}
