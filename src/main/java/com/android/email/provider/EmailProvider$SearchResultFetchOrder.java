/*
 * Keeps search result ids in the order first added, dropping duplicates, with every access locked
 * on the list; getIds() returns an immutable snapshot taken under that lock.
 */
package com.android.email.provider;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

class EmailProvider$SearchResultFetchOrder {
    ArrayList ids;

    EmailProvider$SearchResultFetchOrder(EmailProvider emailProvider) {
        this.ids = new ArrayList();
    }

    void addId(long id) {
        synchronized (this.ids) {
            if (!this.ids.contains(id)) {
                this.ids.add(Long.valueOf(id));
            }
        }
    }

    void clearIds() {
        synchronized (this.ids) {
            this.ids.clear();
        }
    }

    final List getIds() {
        List copy;
        synchronized (this.ids) {
            copy = ImmutableList.copyOf(this.ids);
        }
        return copy;
    }
}
