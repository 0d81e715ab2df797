/*
 * MessageModification puts a draft's parts into a ContentValues under the key names defined here.
 * Each static put writes one key, and a second call for the same key replaces the first value.
 * Address arrays are flattened into one string, and attachments into JSON, so that every value
 * fits in a ContentValues.
 */
package com.android.mail.providers;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.List;

/**
 * Fills the values that a send or save call hands EmailProvider. The keys are defined once here
 * and read by the provider.
 */
public class MessageModification {
    /**
     * These strings are the contract with the reading side; renaming one drops that value without
     * any error.
     */
    public static final String TO = "toAddresses";
    public static final String CC = "ccAddresses";
    public static final String BCC = "bccAddresses";
    public static final String CUSTOM_FROM = "customFrom";
    public static final String SUBJECT = "subject";
    public static final String BODY_HTML = "bodyHtml";
    public static final String REF_MESSAGE_ID = "refMessageId";
    public static final String QUOTE_START_POS = "quotedTextStartPos";
    public static final String FORWARD = "forward";
    public static final String APPEND_REF_MESSAGE_CONTENT = "appendRefMessageContent";
    public static final String DRAFT_TYPE = "draftType";
    public static final String ATTACHMENTS = "attachments";

    public static void putToAddresses(ContentValues values, String[] addresses) {
        values.put(TO, TextUtils.join(", ", addresses));
    }

    public static void putCcAddresses(ContentValues values, String[] addresses) {
        values.put(CC, TextUtils.join(", ", addresses));
    }

    public static void putBccAddresses(ContentValues values, String[] addresses) {
        values.put(BCC, TextUtils.join(", ", addresses));
    }

    public static void putCustomFromAddress(ContentValues values, String from) {
        values.put(CUSTOM_FROM, from);
    }

    public static void putSubject(ContentValues values, String subject) {
        values.put(SUBJECT, subject);
    }

    public static void putBodyHtml(ContentValues values, String html) {
        values.put(BODY_HTML, html);
    }

    public static void putRefMessageId(ContentValues values, String refMessageId) {
        values.put(REF_MESSAGE_ID, refMessageId);
    }

    public static void putQuoteStartPos(ContentValues values, int position) {
        values.put(QUOTE_START_POS, position);
    }

    /**
     * Only ever writes 1. A draft that is not a forward simply never gets the key.
     */
    public static void putForward(ContentValues values) {
        values.put(FORWARD, 1);
    }

    /**
     * Stored as 1 or 0 rather than as a boolean.
     */
    public static void putAppendRefMessageContent(ContentValues values, boolean append) {
        values.put(APPEND_REF_MESSAGE_CONTENT, append ? 1 : 0);
    }

    public static void putDraftType(ContentValues values, int draftType) {
        values.put(DRAFT_TYPE, draftType);
    }

    /**
     * The list goes in as one JSON string from Attachment.toJson, under a single key.
     */
    public static void putAttachments(ContentValues values, List<Attachment> attachments) {
        values.put(ATTACHMENTS, Attachment.toJson(attachments));
    }
}
