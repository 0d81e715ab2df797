/*
 * Column names of the Message table; EmailContent$Message lists them in its CONTENT_PROJECTION and
 * reads them back by position in restore.
 */
package com.android.emailcommon.provider;

/**
 * Columns of the Message table, which the Summary table repeats for each conversation.
 */
public interface EmailContent$MessageColumns {
    public static final String ID = "_id";
    public static final String DISPLAY_NAME = "displayName";
    public static final String TIMESTAMP = "timeStamp";
    public static final String SUBJECT = "subject";
    public static final String FLAG_READ = "flagRead";
    public static final String FLAG_LOADED = "flagLoaded";
    public static final String FLAG_FAVORITE = "flagFavorite";
    public static final String FLAG_ATTACHMENT = "flagAttachment";
    public static final String FLAGS = "flags";
    public static final String MAILBOX_KEY = "mailboxKey";
    public static final String ACCOUNT_KEY = "accountKey";
    /**
     * Message.restore reads chatKey as an int, at index 12 of its projection.
     */
    public static final String CHAT_KEY = "chatKey";
}
