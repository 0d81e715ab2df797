/*
 * Rebuilds the denormalized Summary table from Message rows. A grouping query either picks out one
 * chat (mailbox key plus chat key) or one account. It keeps only messages whose flagLoaded is 1 or
 * 2 and forms groups by mailbox and raw subject. It then joins each group back to one of its
 * messages. readSummaryRow turns each result row into 23 string values, OR-ing the grouped flags
 * together. Those values are bound to a plain INSERT into Summary. refreshSummary replaces one
 * chat's rows by deleting before inserting. rebuildAllSummaries walks every account and inserts
 * without deleting anything first.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.emailcommon.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class Summary extends EmailContent implements EmailContent$MessageColumns, EmailContent$SyncColumns{
    /**
     * Index i here must name the same column as index i in summaryQueryColumns, because the
     * query's result positions are bound straight into these insert positions.
     */
    private static final String[] summaryColumns =  { "mid", "subject",
            "raw_subject", "snippet",
            "timeStamp", "flags", "flagAttachment",
            "flagRead", "flagSeen",
            "flagFavorite", "fromList", "toList",
            "ccList", "bccList", "replyToList",
            "mergeAddress", "mailboxKey", "accountKey",
            "displayName", "chatSize", "chatKey", "flagVIP",
            "flagBlocked"
    };
    /**
     * The t1 prefix picks the aggregated value from the grouped subquery over the Message column
     * of the same name after the join. Unprefixed names such as _id and timeStamp resolve to the
     * joined Message row, since t1 exposes its id as mid and its timestamp only as an unnamed max
     * expression.
     */
    private static final String[] summaryQueryColumns =  { "_id",
            "subject", "raw_subject",
            "snippet", "timeStamp",
            "t1.flags", "t1.flagAttachment", "t1.flagRead",
            "flagSeen", "t1.flagFavorite", "fromList",
            "toList", "ccList", "bccList",
            "replyToList", "mergeAddress",
            "mailboxKey", "accountKey", "displayName",
            "chatSize", "chatKey", "flagVIP",
            "flagBlocked"
    };

    @Override
    public final ContentValues toContentValues() {
        return null;
    }

    @Override
    public final void restore(Cursor cursor) {
    }

    /**
     * Converts a Cursor row to a set of values for the Summary table.
     * The comma separated flags of the grouped messages are OR-ed together.
     */
    private static String[] readSummaryRow(Cursor cursor) {
        // 23 slots, one for each column in both column arrays.
        String[] values = new String[23];
        values[0] = cursor.getString(0);
        values[1] = cursor.getString(1);
        values[2] = cursor.getString(2);
        values[3] = cursor.getString(3);
        values[4] = cursor.getString(4);
        // GROUP_CONCAT joins the flags of every message in the group with commas, so this is a
        // list rather than a single number.
        final String flagString = cursor.getString(5);
        int oldflags = 0;
        // A null or empty list leaves the flags at 0.
        if (!TextUtils.isEmpty(flagString)) {
            String[] flags = flagString.split(",");
            for (String flag : flags) {
                // Integer.valueOf throws NumberFormatException on any piece that is not an
                // integer. For "3,4,0" the loop gives 3 | 4 = 7, and the 0 is skipped by the check
                // below, as is any negative value.
                int f = Integer.valueOf(flag);
                if (f > 0) {
                    oldflags |= f;
                }
            }
        }
        values[5] = String.valueOf(oldflags);
        values[6] = cursor.getString(6);
        values[7] = cursor.getString(7);
        values[8] = cursor.getString(8);
        values[9] = cursor.getString(9);
        values[10] = cursor.getString(10);// fromList
        values[11] = cursor.getString(11);// tolist
        values[12] = cursor.getString(12);// cclist
        values[13] = cursor.getString(13);// bcclist
        values[14] = cursor.getString(14);// replytolist
        values[15] = cursor.getString(15);// mergeAddress
        values[16] = cursor.getString(16);// mailboxkey
        values[17] = cursor.getString(17);// accountKey
        values[18] = cursor.getString(18);// displayName
        values[19] = cursor.getString(19);// chatsize
        values[20] = cursor.getString(20);// chatkey
        values[21] = cursor.getString(21);// vip
        values[22] = cursor.getString(22);// blocked
        return values;
    }

    /**
     * The innermost select limits rows to one mailbox and chat and sorts them newest first. The
     * middle select keeps loaded messages and groups them per mailbox and raw subject; an empty
     * raw subject groups by _id, so each subjectless message gets its own group. A null raw
     * subject falls to the ELSE branch, so null-subject messages in a mailbox share one group.
     * chatSize counts the group, and min(flagRead) marks it read only when every message is read.
     * max(flagFavorite) and max(flagAttachment) are set if any message has them. mergeAddress
     * concatenates all senders.
     */
    private static final String chatSummaryQuery =
        "SELECT " + Utility.join(summaryQueryColumns, ",")
        + " FROM ( SELECT _id as mid, count( * ) AS chatSize, min( flagRead ) AS flagRead"
                + ", max( flagFavorite ) AS flagFavorite"
                + ", max( flagAttachment ) AS flagAttachment, max( timeStamp)"
                + " , GROUP_CONCAT( flags ) AS flags"
                + ", GROUP_CONCAT( fromList ) AS mergeAddress "
                + " FROM (SELECT * FROM Message"
                + " WHERE mailboxKey =?  AND chatKey = ? "
                + " ORDER BY timeStamp desc,_id desc)"
                + " WHERE (flagLoaded=2 OR flagLoaded=1)" +
                " GROUP BY mailboxKey, "
                + " CASE "
                + " WHEN raw_subject = '' THEN _id "
                + " ELSE raw_subject"
                + " END "
                + " ) t1 "
                + " LEFT JOIN Message ON Message._id = "
                + "t1.mid "
                + " ORDER BY timeStamp DESC ";

    /**
     * Same shape as chatSummaryQuery, but it filters on accountKey instead of mailbox and chat.
     * Grouping is still only by mailbox and subject, so messages with the same subject in one
     * mailbox merge even across chat keys.
     */
    private static final String accountSummaryQuery =
            "SELECT " + Utility.join(summaryQueryColumns, ",")
                    + " FROM ( SELECT _id as mid, count( * ) AS chatSize, min( flagRead ) AS flagRead"
                    + ", max( flagFavorite ) AS flagFavorite"
                    + ", max( flagAttachment ) AS flagAttachment, max( timeStamp)"
                    + " , GROUP_CONCAT( flags ) AS flags"
                    + ", GROUP_CONCAT( fromList ) AS mergeAddress "
                    + " FROM (SELECT * FROM Message"
                    + " ORDER BY timeStamp desc,_id desc)"
                    + " WHERE (flagLoaded=2 OR flagLoaded=1)"
                    + " AND accountKey =? "
                    + " GROUP BY mailboxKey, "
                    + " CASE "
                    + " WHEN raw_subject = '' THEN _id "
                    + " ELSE raw_subject"
                    + " END "
                    + " ) t1 "
                    + " LEFT JOIN Message ON Message._id = "
                    + "t1.mid "
                    + " ORDER BY timeStamp DESC ";

    /**
     * Static fields initialize in textual order, so summaryColumns must stay declared above this
     * line or the join would see null. The placeholder list has one ? per column, for example
     * "?,?,?" for three columns.
     */
    private static final String insertSummarySql =
            "INSERT INTO Summary"
                    + " ( " + Utility.join(summaryColumns, ",") + " ) "
                    + " values "
                    + " ( " + repeatWithSeparator("?", ",", summaryColumns.length) + " ) ";
    private static final String insertSummarySql2 =
            "INSERT OR REPLACE INTO Summary"
                    + " ( " + Utility.join(summaryColumns, ",") + " ) "
                    + " values "
                    + " ( " + repeatWithSeparator("?", ",", summaryColumns.length) + " ) ";
    /**
     * Rebuilds the Summary row of the given chat in the given mailbox.
     */
    public static void refreshSummary(SQLiteDatabase database, long mailboxKey, int chatkey) {
        // Delete the old summary records, if they exist
        database.delete("Summary", "mailboxKey = ? " + " AND chatKey = ?",
                new String[]{String.valueOf(mailboxKey), String.valueOf(chatkey)});
        // Both keys are bound as strings in the order of the two ? markers: mailbox first, then
        // chat.
        final Cursor cursor = database.rawQuery(chatSummaryQuery, new String[] {String.valueOf(
                mailboxKey), String.valueOf(chatkey)});
        String[] values = null;
        try {
            // Every group of the chat gets its row, such as each subjectless message.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    values = readSummaryRow(cursor);
                    // Values are bound positionally, so a null string read from the cursor is
                    // passed through as that column's argument.
                    database.execSQL(insertSummarySql, values);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts the Summary rows of all chats of all accounts.
     */
    public static void rebuildAllSummaries(SQLiteDatabase database) {
        // An account with no loaded messages yields an empty cursor and contributes no rows.
        List<Long> accountIdList = getAccountIds(database);
        for (long accountId: accountIdList) {
            // Rows are appended to whatever Summary already holds; nothing is deleted here.
            final Cursor cursor = database.rawQuery(accountSummaryQuery,
                    new String[]{String.valueOf(accountId)});
            String[] values = null;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        values = readSummaryRow(cursor);
                        database.execSQL(insertSummarySql, values);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the id of every Account row as a Long, or an empty list when the table is empty.
     */
    private static List getAccountIds(SQLiteDatabase database) {
        List result = new ArrayList();
        final Cursor cursor = database.rawQuery("SELECT _id from Account", null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Repeats the input string, joining the copies with the separator.
     *
     * @param input Input string.
     * @param separator Used to separate input.
     * @param count The input string appearance count.
     */
    private static String repeatWithSeparator(final String input, final String separator,
            final int count) {
        String result = "";
        // An empty or null input, or a count of 0, returns "". A negative count returns the input
        // once because the loop below never runs.
        if (!TextUtils.isEmpty(input) && count != 0) {
            result = input;
            // Each pass appends one separator and one copy; ("?", ",", 3) yields "?,?,?".
            for (int i = 1; i < count; i++) {
                result += separator + input;
            }
        }
        return result;
    }
}
