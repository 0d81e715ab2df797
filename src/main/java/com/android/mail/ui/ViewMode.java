package com.android.mail.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * What a controller shows: a list, a conversation, search results or a contact's conversations.
 * Listeners hear each change of mode.
 */
public class ViewMode {
    /** Between screens: nothing settled is shown yet, so list taps are ignored. */
    public static final int TRANSITION = 0;
    public static final int CONVERSATION = 1;
    public static final int CONVERSATION_LIST = 2;
    public static final int SEARCH_RESULTS = 3;
    public static final int SEARCH_RESULTS_CONVERSATION = 4;
    /** The messages of one thread, each as a row. */
    public static final int MESSAGE_LIST = 5;
    /** The conversations of one contact. */
    public static final int CONTACT_LIST = 6;
    /** The modes that show what a search found. */
    public static final int[] SEARCH_RESULTS_LIST = {SEARCH_RESULTS, SEARCH_RESULTS_CONVERSATION};

    public interface ModeChangeListener {
        void onViewModeChanged(int newMode);
    }

    public int mode = TRANSITION;
    public final List listeners = new ArrayList();

    public void addListener(ModeChangeListener listener) {
        listeners.add(listener);
    }

    public void setMode(int newMode) {
        if (mode == newMode) {
            return;
        }
        mode = newMode;
        // A copy, so that a listener may remove itself.
        for (Object listener : new ArrayList(listeners)) {
            ((ModeChangeListener) listener).onViewModeChanged(newMode);
        }
    }

    /** A thread's message list closes when its last message is gone. */
    public boolean shouldExitOnEmpty() {
        return mode == MESSAGE_LIST;
    }

    public static boolean isListMode(int mode) {
        return mode == CONVERSATION_LIST || mode == SEARCH_RESULTS || mode == MESSAGE_LIST
                || mode == CONTACT_LIST;
    }

    public static boolean isConversationMode(int mode) {
        return mode == CONVERSATION || mode == SEARCH_RESULTS_CONVERSATION;
    }

    public static boolean isConversationListMode(int mode) {
        return mode == CONVERSATION_LIST;
    }

    public static boolean isSearchMode(int mode) {
        return mode == SEARCH_RESULTS || mode == SEARCH_RESULTS_CONVERSATION;
    }

    public static boolean isSearchViewMode(int mode) {
        return mode == CONTACT_LIST;
    }

    public static boolean isTransitionMode(int mode) {
        return mode == TRANSITION;
    }
}
