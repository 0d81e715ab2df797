package com.android.emailcommon.provider;

/**
 * Columns of the Message table, which the Summary table repeats for each conversation.
 */
public interface EmailContent$MessageColumns {
    public static final String ID = "_id";
    public static final String DISPLAY_NAME = "displayName";
    public static final String TIMESTAMP = "timeStamp";
    public static final String SUBJECT = "subject";
    public static final String RAW_SUBJECT = "raw_subject";
    public static final String FLAG_READ = "flagRead";
    public static final String FLAG_SEEN = "flagSeen";
    public static final String FLAG_LOADED = "flagLoaded";
    public static final String FLAG_FAVORITE = "flagFavorite";
    public static final String FLAG_ATTACHMENT = "flagAttachment";
    public static final String FLAG_VIP = "flagVIP";
    public static final String FLAG_BLOCKED = "flagBlocked";
    public static final String FLAGS = "flags";
    public static final String MAILBOX_KEY = "mailboxKey";
    public static final String ACCOUNT_KEY = "accountKey";
    public static final String CHAT_KEY = "chatKey";
    public static final String FROM_LIST = "fromList";
    public static final String TO_LIST = "toList";
    public static final String CC_LIST = "ccList";
    public static final String BCC_LIST = "bccList";
    public static final String REPLY_TO_LIST = "replyToList";
    public static final String SNIPPET = "snippet";
}
