package com.android.mail.ui;

/**
 * Title and id for one inserted header row; the adapter argument is not kept.
 */
class ServerSearchAdapter$SectionHeader {
    String title;

    /** Account id or 0 for local results */
    long id;

    public ServerSearchAdapter$SectionHeader(ServerSearchAdapter adapter, String title, long id) {
        this.title = title;
        this.id = id;
    }
}
