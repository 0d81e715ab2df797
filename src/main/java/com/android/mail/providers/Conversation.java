/*
 * Represents one mail conversation row and carries it between the content provider, the UI and
 * other components. An instance is filled from a provider cursor using fixed column positions plus
 * two respond() requests for parsed folders and conversation info. It can also be rebuilt from a
 * Parcel, copied from another instance, or patched by applyCachedValues. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order. equals and hashCode
 * use the uri while containsConversation matches by id, and address strings are split on demand
 * and cached per instance.
 */
package com.android.mail.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.mail.R;
import com.android.mail.content.CursorCreator;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class Conversation implements Parcelable {
    private static final String LOG_TAG = LogTag.getTag();

    public long id;
    /**
     * Identity of the conversation: equals and hashCode use only this field, so it must be
     * non-null before either is called.
     */
    public Uri uri;

    public long date;
    public String subject;
    @Deprecated
    public String snippet;
    @Deprecated
    public String snippetHtml;
    public boolean hasAttachments;
    public Uri threadUri;

    public int priority = 0;

    public boolean read;

    public boolean seen;

    public boolean serverSearch;
    public boolean starred;
    public boolean vip;
    private boolean blocked;
    public String preview;

    /**
     * Transient and not written to the parcel, so an instance rebuilt from a Parcel starts
     * unselected.
     */
    public transient boolean selected;

    /**
     * A list of folders to which this Conversation belongs.
     */
    public FolderList folders;

    /**
     * Raw conversation flags from the underlying content provider.
     */
    public int flags;

    public Uri webUri;

    /**
     * Set to -1 by the cursor and Parcel constructors; only the copy constructor carries a value
     * over.
     */
    @Deprecated
    public transient int position;
    /**
     * Reset to false by the cursor and Parcel constructors.
     */
    public transient boolean dirty;

    public ConversationInfo info;

    public long timestamp;

    public int size;

    /**
     * Created lazily by getScratchList; never copied or parceled.
     */
    private transient ArrayList scratchList;

    /**
     * Shared by all instances; loaded from the name_format resource on the first formatSenderNames
     * call and reused after that, whatever context later callers pass.
     */
    private static String nameFormat;
    /**
     * Lazy caches of the tokenized address strings below, filled by the synchronized getParsed
     * methods and not copied or parceled.
     */
    private transient String[] parsedSenders = null;
    private transient String[] parsedRecipients = null;
    private transient String[] parsedCcRecipients = null;
    private transient String[] parsedBccRecipients = null;
    private transient String[] parsedReplyTo = null;

    /**
     * Raw address strings from cursor columns 17 to 21 or from the parcel; they are set only in
     * constructors, so the parsed caches never go stale.
     */
    private String senders;
    private String recipients;
    private String ccRecipients;
    private String bccRecipients;
    private String replyTo;
    private int extraFlags;

    /**
     * Immutable empty list that toCollection returns for a null conversation, shared across calls.
     */
    private static Collection emptyCollection = Collections.emptyList();

    static {
        Uri.parse("content://moveconversations");
    }

    /**
     * Request bundles for cursor.respond, shared by all instances and filled on first use in the
     * cursor constructor, then reused unchanged.
     */
    private static final Bundle conversationInfoBundle = new Bundle(1 /* capacity */);
    private static final Bundle folderBundle = new Bundle(1 /* capacity */);

    public Conversation() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Shallow copy: folders, info and the Uris are shared with other. A null other gives a default
     * instance. The scratch list and parsed address caches start empty, and extraFlags is not
     * copied.
     */
    public Conversation(Conversation other) {
        if (other != null) {
            id = other.id;
            uri = other.uri;
            date = other.date;
            subject = other.subject;
            hasAttachments = other.hasAttachments;
            threadUri = other.threadUri;
            priority = other.priority;
            read = other.read;
            seen = other.seen;
            serverSearch = other.serverSearch;
            starred = other.starred;
            vip = other.vip;
            blocked = other.blocked;
            folders = other.folders;
            flags = other.flags;
            webUri = other.webUri;
            position = other.position;
            dirty = other.dirty;
            info = other.info;
            snippet = other.snippet;
            snippetHtml = other.snippetHtml;
            scratchList = null;
            preview = other.preview;
            timestamp = other.timestamp;
            size = other.size;
            senders = other.senders;
            recipients = other.recipients;
            ccRecipients = other.ccRecipients;
            bccRecipients = other.bccRecipients;
            replyTo = other.replyTo;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(uri, flags);
        dest.writeString(subject);
        dest.writeLong(date);
        dest.writeString(snippet);
        dest.writeInt(hasAttachments ? 1 : 0);
        dest.writeParcelable(threadUri, 0 /* no custom flags */);
        dest.writeString(snippetHtml);
        dest.writeInt(priority);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(seen ? 1 : 0);
        dest.writeInt(serverSearch ? 1 : 0);
        dest.writeInt(starred ? 1 : 0);
        dest.writeInt(vip ? 1 : 0);
        dest.writeInt(blocked ? 1 : 0);
        dest.writeParcelable(folders, 0 /* no custom flags */);
        dest.writeInt(this.flags);
        dest.writeParcelable(webUri, 0 /* no custom flags */);
        dest.writeParcelable(info, 0 /* no custom flags */);
        dest.writeInt(extraFlags);
        dest.writeLong(timestamp);
        dest.writeInt(size);
        dest.writeString(preview);
        dest.writeString(senders);
        dest.writeString(recipients);
        dest.writeString(ccRecipients);
        dest.writeString(bccRecipients);
        dest.writeString(replyTo);
    }


    /**
     * The one-argument createFromParcel passes a null loader, which matters only for the folders
     * and info fields that are read with it.
     */
    public static final ClassLoaderCreator CREATOR = new ClassLoaderCreator() {
        @Override
        public final Conversation createFromParcel(Parcel source) {
            return new Conversation(source, null);
        }

        @Override
        public final Conversation createFromParcel(Parcel source, ClassLoader loader) {
            return new Conversation(source, loader);
        }

        @Override
        public final Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    /**
     * Reads fields in writeToParcel's order. The three Uris use a null loader and folders and info
     * the given one. snippetHtml comes back as "" instead of null, and position and dirty are
     * reset, not read.
     */
    private Conversation(Parcel source, ClassLoader loader) {
        id = source.readLong();
        uri = source.readParcelable(null);
        subject = source.readString();
        date = source.readLong();
        snippet = source.readString();
        hasAttachments = (source.readInt() != 0);
        threadUri = source.readParcelable(null);
        snippetHtml = nullToEmpty(source.readString());
        priority = source.readInt();
        read = source.readInt() != 0;
        seen = source.readInt() != 0;
        serverSearch = source.readInt() != 0;
        starred = source.readInt() != 0;
        vip = source.readInt() != 0;
        blocked = source.readInt() != 0;
        folders = source.readParcelable(loader);
        flags = source.readInt();
        webUri = source.readParcelable(null);
        position = -1;
        dirty = false;
        info = source.readParcelable(loader);
        scratchList = null;
        extraFlags = source.readInt();
        timestamp = source.readLong();
        size = source.readInt();
        preview = source.readString();
        senders = source.readString();
        recipients = source.readString();
        ccRecipients = source.readString();
        bccRecipients = source.readString();
        replyTo = source.readString();
    }

    private static String nullToEmpty(String str) {
        return (str == null) ? "" : str;
    }

    @Override
    public String toString() {
        // The id is always included; the subject is added only when debug logging is on.
        StringBuilder sb = new StringBuilder("[conversation id=").append(id);

        if (LogUtils.isLoggable(3) /* debug level */) {
            sb.append(", subject=").append(subject);
        }

        return sb.append("]").toString();
    }

    /**
     * Apply cached values from ContentValues to this Conversation.
     */
    public final void applyCachedValues(final ContentValues cachedValues) {
        // Each key is matched against a known column name. Integer columns count as true when
        // nonzero, so their values must be non-null Integers or the cast or unboxing throws; for
        // example {read=1, starred=0} sets read true and starred false.
        for (String col : cachedValues.keySet()) {
            final Object v = cachedValues.get(col);

            LogUtils.d(LOG_TAG, "Conversation: applying cached value to col=%s val=%s", col, v);

            if ("read".equals(col)) {
                this.read = (Integer) v != 0;
            } else if ("conversationFlags".equals(col)) {
                this.flags = (Integer) v;
            } else if ("starred".equals(col)) {
                this.starred = (Integer) v != 0;
            } else if ("flagVIP".equals(col)) {
                this.vip = (Integer) v != 0;
            } else if ("BLOCKED".equals(col)) {
                this.blocked = (Integer) v != 0;
            } else if ("seen".equals(col)) {
                this.seen = (Integer) v != 0;
            } else if ("rawFolders".equals(col)) {
                // rawFolders carries the folder list as a byte blob, decoded by
                // FolderList.fromBlob.
                this.folders = FolderList.fromBlob((byte[]) v);
            } else if ("server_search".equals(col)) {
                this.serverSearch = (Integer) v != 0;
            } else if ("viewed".equals(col)) {
                // nothing to apply for the viewed column
            } else {
                // Unknown columns are only logged, with an exception attached for its stack trace;
                // nothing is thrown and no field changes.
                LogUtils.d(LOG_TAG, new UnsupportedOperationException(),
                        "unsupported cached conv value in col=%s", col);
            }
        }
    }

    /**
     * Reads by fixed column index, so the projection must keep this order: 0 id, 1 uri, 2 thread
     * uri, 3 subject, 4 snippet, 5 info blob, 6 date, 7 attachments, 8 read, 9 seen, 10 starred,
     * 11 folders blob, 12 flags, 13 web uri, 14 snippet html, 15 timestamp, 16 preview, 17 to 21
     * addresses, 22 vip, 23 blocked, 24 server search. A null cursor leaves every field at its
     * default.
     */
    public Conversation(Cursor cursor) {
        if (cursor != null) {
            id = cursor.getLong(0);
            uri = Uri.parse(cursor.getString(1));
            date = cursor.getLong(6);
            subject = cursor.getString(3);
            if (subject == null) {
                subject = "";
            }
            serverSearch = cursor.getInt(24) != 0;
            String threadUriString =
                    cursor.getString(2);
            // An empty or null thread uri string becomes a null Uri.
            threadUri =
                    !TextUtils.isEmpty(threadUriString) ?
                    Uri.parse(threadUriString) :
                    null;
            seen = cursor.getInt(9) != 0;

            // Fills the shared request once; later constructions find it non-empty and reuse it.
            if (folderBundle.isEmpty()) {
                folderBundle.putBoolean("rawFolders", true);
                folderBundle.putInt("options", 1);
            }

            // Asks the cursor for already-parsed folders; if the reply lacks the key, the raw blob
            // in column 11 is decoded instead.
            Bundle respond = cursor.respond(folderBundle);
            if (respond.containsKey("rawFolders")) {
                folders = (FolderList) respond.getParcelable("rawFolders");
            } else {
                folders = FolderList.fromBlob(cursor.getBlob(11));
            }
            String webUri = cursor.getString(13);
            this.webUri = !TextUtils.isEmpty(webUri) ? Uri.parse(webUri) : null;
            position = -1;
            dirty = false;

            if (conversationInfoBundle.isEmpty()) {
                conversationInfoBundle.putBoolean("conversationInfo", true);
                conversationInfoBundle.putInt("options", 1);
            }
            // Same pattern for conversation info, falling back to the blob in column 5.
            Bundle response = cursor.respond(conversationInfoBundle);
            if (response.containsKey("conversationInfo")) {
                info = (ConversationInfo) response.getParcelable("conversationInfo");
            } else {
                info = ConversationInfo.fromBlob(cursor.getBlob(5));
            }

            // without conversation info, the snippet is read from the cursor
            if (info == null) {
                snippet = cursor.getString(4);
                // Stored as "" rather than null, matching the Parcel constructor.
                snippetHtml = nullToEmpty(cursor.getString(14));
            }

            scratchList = null;
            timestamp = cursor.getLong(15);
            preview = cursor.getString(16);
            // Fall back to a size of 1 when the size column is missing.
            int sizeIndex = cursor.getColumnIndex("chatSize");
            size = sizeIndex >= 0 ? cursor.getInt(sizeIndex) : 1;
            hasAttachments =
                    cursor.getInt(7) != 0;
            flags = cursor.getInt(12);
            read = cursor.getInt(8) != 0;

            starred = cursor.getInt(10) != 0;
            senders = cursor.getString(17);
            recipients = cursor.getString(18);
            ccRecipients = cursor.getString(19);
            bccRecipients = cursor.getString(20);
            replyTo = cursor.getString(21);

            // Fall back to the fixed column positions when the named columns are missing.
            int vipIndex = cursor.getColumnIndex("flagVIP");
            vip = vipIndex >= 0 ? cursor.getInt(vipIndex) != 0
              : cursor.getInt(22) != 0;
            int blockedIndex = cursor.getColumnIndex("BLOCKED");
            blocked = blockedIndex >= 0 ? cursor.getInt(blockedIndex) != 0
              : cursor.getInt(23) != 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares uri only, so instances with different ids but the same uri are equal;
        // instanceof makes null and other types unequal.
        if (o instanceof Conversation) {
            Conversation other = (Conversation) o;
            return other.uri.equals(uri);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes the uri alone.
        return uri.hashCode();
    }

    /**
     * Matches by id, unlike equals, which uses uri. For example, a list holding ids 4 and 7
     * contains a target with id 7 even if its uri differs.
     */
    public static final boolean containsConversation(
            Collection conversations, Conversation target) {
        if ((conversations == null) || (conversations.size() <= 0)) {
            return false;
        }
        // A null target counts as contained in any non-empty collection.
        if (target == null) {
            return true;
        }

        long targetId = target.id;
        Iterator iterator = conversations.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = (Conversation) iterator.next();
            if (targetId == conversation.id) {
                return true;
            }
        }

        return false;
    }

    public static Collection toCollection(Conversation conversation) {
        // Wraps one conversation in an immutable one-element list, or returns the shared empty
        // list for null.
        return (conversation == null)
                ? emptyCollection
                : ImmutableList.of(conversation);
    }

    /**
     * Returns the conversation info's first snippet when present and non-empty, otherwise the
     * snippet field. That field stays null for cursor-built instances that have info, so the
     * result can be null.
     */
    public final String getDisplaySubject() {
        if (info != null && !TextUtils.isEmpty(info.firstSnippet)) {
            return info.firstSnippet;
        }
        return snippet;
    }

    /**
     * Created on first call with room for two entries, then reused by this instance; copies and
     * parceled instances get their own.
     */
    public final ArrayList getScratchList() {
        if (scratchList == null) {
            scratchList = Lists.newArrayListWithCapacity(2);
        }

        return scratchList;
    }

    public static String toDebugString(Collection<Conversation> conversations) {
        // Entries are numbered from 1 and indented six spaces, and the header has no newline after
        // it: two conversations give "2 conversations:      1: [conversation id=5]\n      2:
        // [conversation id=9]\n".
        int count = conversations.size();
        StringBuilder builder = new StringBuilder(count + " conversations:");

        int i = 0;
        for (Conversation conversation : conversations) {
            i++;
            builder.append("      " + (i) + ": " + conversation.toString() + "\n");
        }

        return builder.toString();
    }

    /**
     * Creates conversations from cursor rows.
     */
    public static final CursorCreator CURSOR_CREATOR = new CursorCreator() {
        @Override
        public Conversation createFromCursor(Cursor source) {
            // Delegates to the cursor constructor, so the fixed column order applies here too.
            return new Conversation(source);
        }
        @Override
        public String toString() {
            return "Conversation CursorCreator";
        }
    };

    /**
     * Returns "" when both parts are empty, firstNames alone when customName is empty, customName
     * alone when firstNames is empty, and otherwise name_format applied to firstNames then
     * customName. For example, ("Ann, Bob", "") gives "Ann, Bob".
     */
    public static String formatSenderNames(Context context, String firstNames, String customName) {
        String senders;
        if (nameFormat == null) {
            nameFormat = context.getString(R.string.name_format);
        }
        if (TextUtils.isEmpty(firstNames) && TextUtils.isEmpty(customName)) {
            senders = "";
        } else if (!TextUtils.isEmpty(firstNames)) {
            if (TextUtils.isEmpty(customName)) {
                senders = firstNames;
            } else {
                senders = String.format(nameFormat, firstNames, customName);
            }
        } else {
            senders = customName;
        }
        return senders;
    }

    /**
     * Splits the senders into an array of Strings, caching the result.
     */
    public synchronized final String[] getParsedSenders() {
        // Synchronized so concurrent callers tokenize at most once; the cached array itself is
        // returned, so callers share it and must not modify it.
        if (parsedSenders == null) {
            parsedSenders = Message.tokenizeAddresses(senders);
        }
        return parsedSenders;
    }

    /**
     * Splits the recipients into an array of Strings, caching the result.
     */
    public synchronized final String[] getParsedRecipients() {
        // Same lazy, synchronized caching as getParsedSenders, applied to the recipients string.
        if (parsedRecipients == null) {
            parsedRecipients = Message.tokenizeAddresses(recipients);
        }
        return parsedRecipients;
    }

    /**
     * Splits the Cc recipients into an array of Strings, caching the result.
     */
    public synchronized final String[] getParsedCcRecipients() {
        if (parsedCcRecipients == null) {
            parsedCcRecipients = Message.tokenizeAddresses(ccRecipients);
        }
        return parsedCcRecipients;
    }

    /**
    * Splits the Bcc recipients into an array of Strings, caching the result.
    */
    public synchronized final String[] getParsedBccRecipients() {
        if (parsedBccRecipients == null) {
            parsedBccRecipients = Message.tokenizeAddresses(bccRecipients);
        }
        return parsedBccRecipients;
    }

    /**
     * Splits the reply-to addresses into an array of Strings, caching the result.
     */
    public synchronized final String[] getParsedReplyTo() {
        // Same caching pattern for the reply-to string; a later call returns the identical array.
        if (parsedReplyTo == null) {
            parsedReplyTo = Message.tokenizeAddresses(replyTo);
        }
        return parsedReplyTo;
    }

    /**
     * Builds a local search Uri carrying the query, the account id and the saved search keyword.
     */
    public static Uri buildSearchUri(String query, Long accountId, int savedSearchKeyword,
            boolean serverSearch) {
        // serverSearch selects the asynchronous local search path; otherwise the plain local
        // search path is used.
        String path = serverSearch ? "/uisearchlocalasync" : "/uisearchlocal";
        Uri.Builder builder = Uri.parse("content://" + EmailContent.AUTHORITY + path).buildUpon();
        builder.appendQueryParameter("query", query);
        builder.appendQueryParameter("selection_account_id",
                accountId == null ? null : accountId.toString());
        builder.appendQueryParameter("selection_keyword",
                String.valueOf(savedSearchKeyword));
        return builder.build();
    }
}
