package com.android.exchange.eas;

/**
 * The kind of collection an operation syncs. EasFetchBody only makes one.
 */
public abstract class EasSyncCollectionTypeBase {
}
