/*
 * One pending body fetch: the account, the mailbox, the fetch type and the message's server id.
 * Equality compares all four fields, account and mailbox by their toString text, so lists can skip
 * duplicates and remove entries with contains and remove. toString spells out the type name for
 * log lines. The type constants run from 0 for a single message, through 1 for a manual batch, to
 * 2 for a background fetch, and the queue serves them in that order.
 */
package com.android.exchange.service;

import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;

/**
 * 当有多个邮件同时获取时的所要保存的环境
 * 
 */
public class FetchOperations {
    /** 活动账户 **/
    Account account;
    /** 要下载的邮箱目录 **/
    Mailbox mailbox;

    /** 操作同步类型 **/
    int fetchType = -1;
    
    /** 要下载对应的邮件服务器端id **/
    String syncServerId;
    
    /**
     * 单个邮件下载
     */
    public static final int FETCH_TYPE_SINGLE = 0;

    /**
     * 多个邮件手动下载包括部分下载
     */
    public static final int FETCH_TYPE_MENUAL = 1;

    /**
     * 后台自动下载
     */
    public static final int FETCH_TYPE_AUTO = 2;
    
    /**
     * 构造方法
     */
    public FetchOperations(Account account, Mailbox mailbox, int fetchType, String syncServerId) {
        this.account = account;
        this.mailbox = mailbox;
        // Also decides which queue list an entry belongs to and is removed from.
        this.fetchType = fetchType;
        this.syncServerId = syncServerId;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof FetchOperations) {
            FetchOperations f = (FetchOperations) o;
            // Accounts and mailboxes match by their toString text rather than by identity.
            boolean checkAccountResult = TextUtils.equals(this.account.toString(), f.account.toString());
            boolean checkMailboxResult = TextUtils.equals(this.mailbox.toString(), f.mailbox.toString());
            // The type takes part in equality, so a single fetch and an auto fetch of the same
            // message are not equal.
            boolean checkFetchTypeResult = this.fetchType == f.fetchType;
            boolean checkSyncServerIdResult = TextUtils.equals(this.syncServerId, f.syncServerId);
            return checkAccountResult && checkMailboxResult && checkFetchTypeResult
                    && checkSyncServerIdResult;
        }
        return false;
    }
    
    @Override
    public String toString() {
        // Types outside 0 to 2 print as UNKNOWN, and a null account or mailbox prints as null, so
        // the text can always be built for a log line.
        return String.format("Type:%s;\n Account:%s;\n Mailbox:%s;\n SyncServerId:%s;",
                fetchType == FETCH_TYPE_SINGLE ? "FETCH_TYPE_SINGLE"
                        : (fetchType == FETCH_TYPE_MENUAL ? "FETCH_TYPE_MENUAL"
                                : (fetchType == FETCH_TYPE_AUTO ? "FETCH_TYPE_AUTO" : "UNKNOWN")),
                this.account == null ? "null" : this.account.toString(),
                this.mailbox == null ? "null" : this.mailbox.toString(), syncServerId);
    }
}
