/*
 * UIProvider holds the folder type bits, the order in which special folders are listed, and the
 * column lists of the account, folder, conversation, message, quick response and attachment
 * cursors. Folder, Message and Settings read their rows by index, so a column's position in these
 * arrays is what ties it to a field.
 */
package com.android.mail.providers;

import java.util.Arrays;
import java.util.List;

/**
 * The columns of the ui cursors that EmailProvider serves to the mail screens. The models read
 * them by position, so each projection's order is part of the contract.
 */
public class UIProvider {
    /** Folder types, as bits of Folder.type. */
    public static final int FOLDER_TYPE_DEFAULT = 1;
    /**
     * Each type is its own power of two, so one folder can carry several at once. DEFAULT|INBOX =
     * 3 passes both isType(FOLDER_TYPE_DEFAULT) and isType(FOLDER_TYPE_INBOX).
     */
    public static final int FOLDER_TYPE_INBOX = 2;
    public static final int FOLDER_TYPE_DRAFT = 4;
    public static final int FOLDER_TYPE_OUTBOX = 8;
    public static final int FOLDER_TYPE_SENT = 16;
    public static final int FOLDER_TYPE_TRASH = 32;
    public static final int FOLDER_TYPE_SPAM = 64;
    public static final int FOLDER_TYPE_STARRED = 128;

    /** The order of the special folders in folder lists. */
    public static final List<Integer> folderTypeOrder = Arrays.asList(FOLDER_TYPE_INBOX,
            FOLDER_TYPE_STARRED, FOLDER_TYPE_DRAFT, FOLDER_TYPE_OUTBOX, FOLDER_TYPE_SENT,
            FOLDER_TYPE_TRASH, FOLDER_TYPE_SPAM);

    /**
     * Indexes 13 to 21, from signature to messageCacheEnabled, are the nine columns that
     * Settings(Cursor, first) reads in a row, so these must stay together and in that order.
     */
    public static final String[] ACCOUNTS_PROJECTION = {"_id", "name", "senderName",
            "accountManagerName", "emailAddress", "accountUri", "capabilities", "folderListUri",
            "composeUri", "expungeMessageUri", "quickResponseUri", "defaultInbox", "syncStatus",
            "signature", "replyBehavior", "maxAttachmentSize", "listMode", "displayMode",
            "useAccountFlag", "accountFlag", "forceReplyFromDefault", "messageCacheEnabled"};

    /**
     * Folder(Cursor) reads every index except 5 (syncWindow) and 7 (childFoldersListUri). Those
     * two can change without effect, but any move of the others shifts Folder's fields.
     */
    public static final String[] FOLDERS_PROJECTION = {"_id", "folderUri", "name", "hasChildren",
            "capabilities", "syncWindow", "conversationListUri", "childFoldersListUri",
            "unreadCount", "unseenCount", "totalCount", "refreshUri", "syncStatus",
            "lastSyncResult", "type", "parentId", "loadMoreUri"};

    /**
     * Conversation(Cursor) reads these by position; chatSize, flagVIP and BLOCKED also by name.
     */
    public static final String[] CONVERSATION_PROJECTION = {"_id", "conversationUri",
            "messageListUri", "subject", "snippet", "conversationInfo", "dateReceivedMs",
            "hasAttachments", "read", "seen", "starred", "rawFolders", "conversationFlags",
            "accountUri", "snippetHtml", "timestamp", "preview", "senders", "recipients", "cc",
            "bcc", "replyTo", "flagVIP", "BLOCKED", "server_search", "chatSize"};

    /**
     * Message(Cursor) takes indexes 0 to 28 by position and meetingInfo, the last entry, by name,
     * so only that column may be missing from a cursor.
     */
    public static final String[] MESSAGE_PROJECTION = {"_id", "serverMessageId", "messageUri",
            "conversationUri", "subject", "snippet", "fromAddress", "toAddresses", "ccAddresses",
            "bccAddresses", "replyToAddress", "dateReceivedMs", "bodyHtml", "bodyText",
            "bodyEmbedsExternalResources", "refMessageId", "draftType", "appendRefMessageContent",
            "hasAttachments", "attachmentListUri", "messageFlags", "alwaysShowImages", "read",
            "seen", "starred", "quotedTextStartPos", "attachments", "messageAccountUri",
            "folderId", "meetingInfo"};

    /**
     * Three columns: row id, the response text, and its uri.
     */
    public static final String[] QUICK_RESPONSE_PROJECTION = {"_id", "quickResponse", "uri"};

    public static final String[] ATTACHMENT_PROJECTION = {"_id", "_display_name", "uri", "_size",
            "contentType", "state", "destination", "downloadedSize", "contentUri",
            "thumbnailUri", "previewIntentUri", "providerData", "supportsDownloadAgain", "type",
            "flags", "messageId"};
}
