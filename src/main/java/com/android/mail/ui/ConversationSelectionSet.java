/*
 * Keeps the picked conversations in a LinkedHashMap keyed by id, so each id appears once and the
 * pick order is kept. toggle and clear change the map, then notify observers from a copy of the
 * observer list. Each observer gets onSetEmpty if the set ends empty, or onSetPopulated if it went
 * from empty to non-empty, and then onSetChanged.
 */
package com.android.mail.ui;

import com.android.mail.providers.Conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The conversations picked in the list's edit mode, by id, in the order they were picked.
 */
public class ConversationSelectionSet {
    /**
     * Guards only the observer list; the conversation map is not synchronized.
     */
    final Object mObserversLock = new Object();
    final ArrayList mObservers = new ArrayList();
    private final LinkedHashMap<Long, Conversation> mConversations =
            new LinkedHashMap<Long, Conversation>();

    public void addObserver(ConversationSetObserver observer) {
        synchronized (mObserversLock) {
            mObservers.add(observer);
        }
    }

    public int size() {
        return mConversations.size();
    }

    public boolean isEmpty() {
        return mConversations.isEmpty();
    }

    public boolean contains(Conversation conversation) {
        // Membership is by id, so a different Conversation object with the same id counts as
        // contained.
        return mConversations.containsKey(conversation.id);
    }

    public Collection values() {
        // Returns a new list, so callers can keep it while the set changes.
        return new ArrayList<Conversation>(mConversations.values());
    }

    /**
     * The messages the picked conversations hold; a conversation counts at least one.
     */
    public int getMessageCount() {
        int count = 0;
        for (Conversation conversation : mConversations.values()) {
            // A conversation with size 0 or less counts as 1. For example, sizes 3, 0 and 1 give 3
            // + 1 + 1 = 5.
            count += Math.max(1, conversation.size);
        }
        return count;
    }

    /** Picks the conversation, or drops it when it was picked. */
    public void toggle(Conversation conversation) {
        boolean wasEmpty = isEmpty();
        // A null result from remove means the id was absent, so the conversation is added;
        // otherwise the removal alone is the toggle.
        if (mConversations.remove(conversation.id) == null) {
            mConversations.put(conversation.id, conversation);
        }
        notifyObservers(wasEmpty);
    }

    public void clear() {
        // Clearing an empty set sends no notification.
        if (!isEmpty()) {
            mConversations.clear();
            notifyObservers(false);
        }
    }

    private void notifyObservers(boolean wasEmpty) {
        ArrayList observers;
        synchronized (mObserversLock) {
            // Copying under the lock lets observers be added during dispatch without changing this
            // round of calls.
            observers = new ArrayList(mObservers);
        }
        for (Object o : observers) {
            ConversationSetObserver observer = (ConversationSetObserver) o;
            if (isEmpty()) {
                observer.onSetEmpty();
            } else if (wasEmpty) {
                observer.onSetPopulated(this);
            }
            observer.onSetChanged(this);
        }
    }
}
