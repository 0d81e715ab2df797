/*
 * Message builds a message from a cursor row, taking 29 columns by position and meetingInfo by
 * name. It copies its persistent fields through a Parcel in a fixed order. Static helpers split
 * the comma separated address strings into single addresses, and the getters apply them to from,
 * to, cc, bcc and replyTo on every call. Equality and hashing use only id.
 */
package com.android.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A message as the mail screens show it, read from a MESSAGE_PROJECTION row. Address fields hold
 * comma separated lists such as "Ann &lt;ann@example.com&gt;, bob@example.com".
 */
public class Message implements Parcelable {
    /** Finds an image that a message's html loads. */
    public static final Pattern IMAGE_PATTERN = Pattern.compile("<img\\s[^>]*src\\s*=",
            Pattern.CASE_INSENSITIVE);

    public long id;
    public String serverId;
    public Uri uri;
    public Uri conversationUri;
    public String subject;
    public String snippet;
    public String from;
    public String to;
    public String cc;
    public String bcc;
    public String replyTo;
    public long dateReceivedMs;
    public String bodyHtml;
    public String bodyText;
    public boolean embedsExternalResources;
    public Uri refMessageUri;
    public int draftType;
    public boolean appendRefMessageContent;
    public boolean hasAttachments;
    public Uri attachmentListUri;
    public long messageFlags;
    public boolean alwaysShowImages;
    public boolean read;
    public boolean seen;
    public boolean starred;
    public int quotedTextOffset;
    public String attachmentsJson;
    public Uri accountUri;
    public long folderId;
    public String meetingInfo;
    /**
     * The four spam and reply fields from here on are filled by neither constructor and are not
     * written to the parcel. A copy made through CREATOR therefore has them at false or zero or
     * null, whatever the sender held.
     */
    public String spamWarningString;
    public int spamWarningLevel;
    public int spamLinkType;
    public boolean unavailableForReply;
    /** The attachments of the last bind and their JSON, kept by the message footer. */
    public transient String serializedAttachments;
    /**
     * Like serializedAttachments, this is not written to the parcel, so a parcelled copy starts
     * without the cache.
     */
    public transient List<Attachment> cachedAttachments;

    public Message() {
    }

    /**
     * Indexes 0 to 28 follow MESSAGE_PROJECTION exactly, so inserting a column before index 29
     * breaks every later field.
     */
    public Message(Cursor cursor) {
        id = cursor.getLong(0);
        serverId = cursor.getString(1);
        uri = uri(cursor.getString(2));
        conversationUri = uri(cursor.getString(3));
        subject = cursor.getString(4);
        snippet = cursor.getString(5);
        from = cursor.getString(6);
        to = cursor.getString(7);
        cc = cursor.getString(8);
        bcc = cursor.getString(9);
        replyTo = cursor.getString(10);
        dateReceivedMs = cursor.getLong(11);
        bodyHtml = cursor.getString(12);
        bodyText = cursor.getString(13);
        embedsExternalResources = cursor.getInt(14) != 0;
        refMessageUri = uri(cursor.getString(15));
        draftType = cursor.getInt(16);
        appendRefMessageContent = cursor.getInt(17) != 0;
        hasAttachments = cursor.getInt(18) != 0;
        attachmentListUri = uri(cursor.getString(19));
        messageFlags = cursor.getLong(20);
        alwaysShowImages = cursor.getInt(21) != 0;
        read = cursor.getInt(22) != 0;
        seen = cursor.getInt(23) != 0;
        starred = cursor.getInt(24) != 0;
        quotedTextOffset = cursor.getInt(25);
        attachmentsJson = cursor.getString(26);
        accountUri = uri(cursor.getString(27));
        folderId = cursor.getLong(28);
        // meetingInfo is looked up by name because a cursor may lack it. getColumnIndex then gives
        // -1, and the field stays null instead of throwing.
        int meeting = cursor.getColumnIndex("meetingInfo");
        meetingInfo = meeting < 0 ? null : cursor.getString(meeting);
    }

    /**
     * Turns null or "" into a null Uri and parses any other string.
     */
    private static Uri uri(String uri) {
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    /**
     * Each address of a comma separated list, as written there.
     */
    public static String[] tokenizeAddresses(String addresses) {
        // A null or empty list gives a zero length array, never null, so callers can loop without
        // a check.
        if (TextUtils.isEmpty(addresses)) {
            return new String[0];
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addresses);
        String[] result = new String[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            result[i] = tokens[i].toString();
        }
        return result;
    }

    /**
     * The addresses rewritten in one form, "Name &lt;address&gt;" or a bare address.
     */
    public static String[] normalizeAddresses(String[] addresses) {
        // Each entry is parsed alone and rebuilt from just its name and address, with the comment
        // part passed as null. The output has the same length and order as the input.
        String[] result = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            Address address = Address.getEmailAddress(addresses[i]);
            result[i] = new Rfc822Token(address.mName, address.mAddress, null).toString();
        }
        return result;
    }

    /**
     * Each getter tokenizes the stored string again on every call; nothing is cached.
     */
    public String[] getFromAddresses() {
        return tokenizeAddresses(from);
    }

    public String[] getToAddresses() {
        return tokenizeAddresses(to);
    }

    public String[] getCcAddresses() {
        return tokenizeAddresses(cc);
    }

    public String[] getBccAddresses() {
        return tokenizeAddresses(bcc);
    }

    public String[] getReplyToAddresses() {
        return tokenizeAddresses(replyTo);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    /**
     * The JSON is parsed on each call, and the result is not stored in cachedAttachments.
     */
    public List<Attachment> getAttachments() {
        return Attachment.fromJSONArray(attachmentsJson);
    }

    @Override
    public boolean equals(Object o) {
        // Only id counts, so a reloaded copy of the same message with a changed read flag or body
        // is still equal.
        return o instanceof Message && id == ((Message) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int. For id 0x100000005 the high word 1 XORed into the low word 5
        // gives 4.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor line for line. Adding a field means
        // adding it at the same place in both.
        dest.writeLong(id);
        dest.writeString(serverId);
        dest.writeParcelable(uri, 0);
        dest.writeParcelable(conversationUri, 0);
        dest.writeString(subject);
        dest.writeString(snippet);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(cc);
        dest.writeString(bcc);
        dest.writeString(replyTo);
        dest.writeLong(dateReceivedMs);
        dest.writeString(bodyHtml);
        dest.writeString(bodyText);
        dest.writeInt(embedsExternalResources ? 1 : 0);
        dest.writeParcelable(refMessageUri, 0);
        dest.writeInt(draftType);
        dest.writeInt(appendRefMessageContent ? 1 : 0);
        dest.writeInt(hasAttachments ? 1 : 0);
        dest.writeParcelable(attachmentListUri, 0);
        dest.writeLong(messageFlags);
        dest.writeInt(alwaysShowImages ? 1 : 0);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(seen ? 1 : 0);
        dest.writeInt(starred ? 1 : 0);
        dest.writeInt(quotedTextOffset);
        dest.writeString(attachmentsJson);
        dest.writeParcelable(accountUri, 0);
        dest.writeLong(folderId);
        dest.writeString(meetingInfo);
    }

    /**
     * Protected so that a subclass can read these fields first and then its own.
     */
    protected Message(Parcel in) {
        id = in.readLong();
        serverId = in.readString();
        uri = in.readParcelable(null);
        conversationUri = in.readParcelable(null);
        subject = in.readString();
        snippet = in.readString();
        from = in.readString();
        to = in.readString();
        cc = in.readString();
        bcc = in.readString();
        replyTo = in.readString();
        dateReceivedMs = in.readLong();
        bodyHtml = in.readString();
        bodyText = in.readString();
        embedsExternalResources = in.readInt() != 0;
        refMessageUri = in.readParcelable(null);
        draftType = in.readInt();
        appendRefMessageContent = in.readInt() != 0;
        hasAttachments = in.readInt() != 0;
        attachmentListUri = in.readParcelable(null);
        messageFlags = in.readLong();
        alwaysShowImages = in.readInt() != 0;
        read = in.readInt() != 0;
        seen = in.readInt() != 0;
        starred = in.readInt() != 0;
        quotedTextOffset = in.readInt();
        attachmentsJson = in.readString();
        accountUri = in.readParcelable(null);
        folderId = in.readLong();
        meetingInfo = in.readString();
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
