package com.android.mail.browse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.mail.providers.Conversation;
import com.android.mail.providers.UIProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation list of a folder or a search. Changes the user makes are shown at once from a
 * cache and written to the provider; when the provider reports a change, the cursor needs a
 * refresh, which sync() makes by reading the list again.
 */
public class ConversationCursor extends AbstractCursor {
    private final ContentResolver resolver;
    private final Uri uri;
    private final Map<Uri, ContentValues> cache = new HashMap<Uri, ContentValues>();
    private final Map<String, Object> tags = new HashMap<String, Object>();
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refreshRequired = true;
            ConversationCursor.this.onChange(false);
        }
    };
    public ConversationCursor$UnderlyingCursorWrapper mUnderlyingCursor;
    /** Set when the provider's rows changed since the cursor last read them. */
    public boolean refreshRequired;
    /** The position in the whole result of this cursor's first row. */
    public int offset;

    public ConversationCursor(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
        mUnderlyingCursor = query(resolver, uri);
        mUnderlyingCursor.registerContentObserver(observer);
    }

    private static ConversationCursor$UnderlyingCursorWrapper query(ContentResolver resolver,
            Uri uri) {
        return new ConversationCursor$UnderlyingCursorWrapper(
                resolver.query(uri, UIProvider.CONVERSATION_PROJECTION, null, null, null));
    }

    /**
     * The current row's conversation, with the changes not yet read back applied.
     */
    public Conversation getConversation() {
        Conversation conversation = new Conversation(getCachedConversation());
        ContentValues values = cache.get(conversation.uri);
        if (values != null) {
            conversation.applyCachedValues(values);
        }
        return conversation;
    }

    /**
     * The current row's conversation as the provider gave it.
     */
    public Conversation getCachedConversation() {
        return mUnderlyingCursor.getConversation();
    }

    public int getConversationPosition(long id) {
        return mUnderlyingCursor.getPositionForId(id);
    }

    /**
     * Each message of a conversation as a conversation of its own.
     */
    public Collection<Conversation> getConversationsInThread(Conversation conversation) {
        List<Conversation> thread = new ArrayList<Conversation>();
        Cursor c = resolver.query(conversation.threadUri, UIProvider.CONVERSATION_PROJECTION, null,
                null, null);
        try {
            while (c.moveToNext()) {
                thread.add(new Conversation(c));
            }
        } finally {
            c.close();
        }
        return thread;
    }

    public void setTag(String key, Object value) {
        tags.put(key, value);
    }

    public Object getTagValue(String key, Boolean defaultValue) {
        Object value = tags.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * A value of the provider's cursor extras.
     */
    public Object getExtra(String key, Boolean defaultValue) {
        Object value = getExtras().get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * The list position of the i-th local search result, or -1; local results come first.
     */
    public int getLocalResultPosition(int i) {
        Bundle request = new Bundle();
        request.putInt("getLocalResultCount", 0);
        int localCount = respond(request).getInt("getLocalResultCount", getCount());
        return i >= 0 && i < localCount && i < getCount() ? i : -1;
    }

    /**
     * Shows the values for the conversations at once and writes them to the provider.
     */
    public void updateValues(Collection<Conversation> conversations, ContentValues values) {
        for (Conversation conversation : conversations) {
            ContentValues cached = cache.get(conversation.uri);
            if (cached == null) {
                cached = new ContentValues();
                cache.put(conversation.uri, cached);
            }
            cached.putAll(values);
            resolver.update(conversation.uri, values, null, null);
        }
    }

    /**
     * Brings the list up to date when the provider changed it while it was hidden.
     */
    public void resume() {
        if (refreshRequired) {
            sync();
        }
    }

    /**
     * Reads the list again; the cached changes are now in the provider's rows. The old rows are
     * watched until the new ones are, so a change made while they are read is not missed.
     */
    public void sync() {
        ConversationCursor$UnderlyingCursorWrapper old = mUnderlyingCursor;
        mUnderlyingCursor = query(resolver, uri);
        mUnderlyingCursor.registerContentObserver(observer);
        old.unregisterContentObserver(observer);
        cache.clear();
        refreshRequired = false;
        old.close();
        mUnderlyingCursor.moveToPosition(getPosition());
        super.requery();
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return mUnderlyingCursor.moveToPosition(newPosition);
    }

    @Override
    public int getCount() {
        return mUnderlyingCursor.getCount();
    }

    @Override
    public String[] getColumnNames() {
        return mUnderlyingCursor.getColumnNames();
    }

    @Override
    public String getString(int column) {
        return mUnderlyingCursor.getString(column);
    }

    @Override
    public short getShort(int column) {
        return mUnderlyingCursor.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return mUnderlyingCursor.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return mUnderlyingCursor.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return mUnderlyingCursor.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return mUnderlyingCursor.getDouble(column);
    }

    @Override
    public byte[] getBlob(int column) {
        return mUnderlyingCursor.getBlob(column);
    }

    @Override
    public boolean isNull(int column) {
        return mUnderlyingCursor.isNull(column);
    }

    @Override
    public Bundle getExtras() {
        return mUnderlyingCursor.getExtras();
    }

    @Override
    public Bundle respond(Bundle extras) {
        return mUnderlyingCursor.respond(extras);
    }

    @Override
    public void close() {
        mUnderlyingCursor.unregisterContentObserver(observer);
        mUnderlyingCursor.close();
        super.close();
    }
}
