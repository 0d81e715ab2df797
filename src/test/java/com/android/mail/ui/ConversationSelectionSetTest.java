package com.android.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.mail.providers.Conversation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The edit bar counts messages and follows the set through its observer's three calls. */
public class ConversationSelectionSetTest {
    private static Conversation conversation(long id, int size) {
        Conversation conversation = new Conversation();
        conversation.id = id;
        conversation.size = size;
        return conversation;
    }

    @Test
    public void togglingCountsMessagesAndTellsWhenTheSetFillsAndEmpties() {
        final List<String> calls = new ArrayList<String>();
        ConversationSelectionSet set = new ConversationSelectionSet();
        set.addObserver(new ConversationSetObserver() {
            @Override
            public void onSetEmpty() {
                calls.add("empty");
            }

            @Override
            public void onSetPopulated(ConversationSelectionSet s) {
                calls.add("populated");
            }

            @Override
            public void onSetChanged(ConversationSelectionSet s) {
                calls.add("changed " + s.size());
            }
        });
        set.toggle(conversation(1, 3));
        set.toggle(conversation(2, 0));
        assertEquals(4, set.getMessageCount());
        set.toggle(conversation(1, 3));
        assertEquals(1, set.getMessageCount());
        set.clear();
        set.clear();
        assertTrue(set.isEmpty());
        assertEquals("[populated, changed 1, changed 2, changed 1, empty, changed 0]",
                calls.toString());
    }
}
