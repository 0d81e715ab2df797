package com.android.exchange.adapter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the response to a Sync command that uploaded a deletion: the collection's status, its
 * new sync key and its id (the mailbox's server id). A Sync-wide status, sent when the request
 * as a whole failed, stands in for the collection's.
 */
public class DeleteItemsParser extends Parser {
    private static final int SYNC = 5;
    private static final int COLLECTIONS = 28;
    private static final int COLLECTION = 15;
    private static final int SYNC_KEY = 11;
    private static final int COLLECTION_ID = 18;
    private static final int STATUS = 14;

    public int status = -1;
    public String syncKey;
    public String serverId;

    public DeleteItemsParser(InputStream in) {
        super(in);
    }

    public void parse() throws IOException {
        Element sync = readDocument();
        if (sync.tag != SYNC) {
            throw new IOException("Not a Sync response: " + sync.tag);
        }
        Element collections = sync.child(COLLECTIONS);
        Element collection = collections == null ? null : collections.child(COLLECTION);
        if (collection != null) {
            syncKey = collection.text(SYNC_KEY);
            serverId = collection.text(COLLECTION_ID);
            status = status(collection.text(STATUS));
        } else {
            status = status(sync.text(STATUS));
        }
    }
}
