package com.android.exchange.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.eas.EasFetchBody;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 下载邮件正文的操作类
 * 
 */
public class FetchBodyControler{

    /**
     * Created on first call to getInstance and kept for the life of the process; it holds the
     * application context, not the caller's context.
     */
    private static FetchBodyControler instance = null;
    private static final String[] SERVER_ID_PROJECTION = new String[] {"syncServerId"};
    private static final String[] MAILBOX_KEY_PROJECTION = new String[] {"mailboxKey"};

    Context mContext = null;

    /** 邮件正文下载缓存队列 **/
    FetchBodyQueue queue = null;

    private Thread thread = null;
    
    /**
     * Set to true by enqueue as it starts a worker, and back to false by the worker once the
     * queue is empty (under the lock enqueue holds) or in its finally block. enqueue starts a new
     * worker only while this is false.
     */
    public volatile boolean running = false;
    
    /**
     * 构造函数
     * @param context
     */
    private FetchBodyControler(Context context){
        this.mContext = context;
        queue = new FetchBodyQueue(this.mContext);
    }
    
    
    
    public static FetchBodyControler getInstance(Context context){
        if( instance == null){
            // Taking the application context keeps this long-lived singleton from holding on to a
            // shorter-lived context passed in by the caller.
            instance = new FetchBodyControler(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Queues an automatic fetch of the pending message bodies in a mailbox of the account.
     * @param accountId the id of the account
     * @param mailboxId the id of the mailbox
     * @param isManual not used, the fetch is always queued as automatic
     */
    public final void queueFetch(long accountId, long mailboxId, int isManual) {
        Account acct = Account.restoreAccountWithId(mContext, accountId);
        queueMailboxFetch(acct, mailboxId, FetchOperations.FETCH_TYPE_AUTO);
    }
    
    /*****************************************************************
     * fetch所有未下载完成的正文
     *****************************************************************/
    /**
     * If there are unloaded message bodies in the mailbox, try kicking off a fetch. Note
     * that any of these may fail;
     * @param account the account of the mailbox
     * @param mailboxId the id of the mailbox
     * @param isManualFetch the fetch type
     */
    private void queueMailboxFetch(Account account, long mailboxId, int isManualFetch) {
        Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, mailboxId);
        // findPendingServerIds returns an empty list rather than null, so the size check is
        // enough.
        List<String> server_ids = findPendingServerIds(mContext, mailbox);
        if (server_ids.size() > 0) {
            enqueue(account, mailbox, isManualFetch, server_ids);
        }
    }
    
    
    /**
     * 在指定的帐户中获取所有未下载完成的邮件正文
     * @param account
     */
    public final void fetchAccount(Account account){
        // Only the first pending mailbox is queued here. The others are picked up after the worker
        // drains the queue and calls continueFetch for this account.
        List<Long> localMailboxIds = findPendingMailboxKeys(mContext, account);
        if( localMailboxIds.size() > 0 ){
            queueMailboxFetch(account ,localMailboxIds.get(0), FetchOperations.FETCH_TYPE_AUTO);
        }
    }
    
    public final synchronized void enqueue(Account account, Mailbox mailbox, int isManualFetch,List<String> server_ids) {
        // One operation is built per server id. An operation already in a list under the same type
        // is skipped, because equals compares all four fields.
        for(String syncServerId : server_ids){
            FetchOperations fetchInfo = new FetchOperations(account, mailbox, isManualFetch, syncServerId);
            LogUtils.d("Exchange", "Will append item to queue, fetchType:%s;" +
                    " address:%s; mailbox:%s; syncServerId:%s;",
                    isManualFetch, account.emailAddress, mailbox.mDisplayName, syncServerId);
            // Single fetches go to the front, manual ones before automatic ones
            switch (isManualFetch) {
                // A single fetch is inserted at index 0, so the most recent single request runs
                // before older ones.
                case FetchOperations.FETCH_TYPE_SINGLE:
                    if (!queue.singleFetches.contains(fetchInfo)) {
                        queue.singleFetches.add(0, fetchInfo);
                        queue.manualFetches.remove(fetchInfo);
                        queue.autoFetches.remove(fetchInfo);
                    }
                    break;
                case FetchOperations.FETCH_TYPE_MENUAL:
                    if (!queue.singleFetches.contains(fetchInfo) && !queue.manualFetches.contains(fetchInfo)) {
                        queue.manualFetches.add(fetchInfo);
                        queue.autoFetches.remove(fetchInfo);
                    }
                    break;
                case FetchOperations.FETCH_TYPE_AUTO:
                    if (!queue.singleFetches.contains(fetchInfo) && !queue.manualFetches.contains(fetchInfo)
                            && !queue.autoFetches.contains(fetchInfo)) {
                        queue.autoFetches.add(fetchInfo);
                    }
                    break;
                default:
                    break;
            }
        }
        
        // A running worker keeps looping until all three lists are empty, so it will also process
        // the items just added.
        if(running){
            LogUtils.d("Exchange", "Fetch thread is running, queue.size:%s.", queue.size());
            return;
        }else{
            // The previous worker has finished or never started, so a fresh thread is created to
            // drain the queue.
            running = true;
            thread = new Thread(new FetchBody());
            thread.setName("FetchBody");
            thread.start();
            thread.interrupt();
        }
    }
    
    
    /**
     * Returns the server ids of the partially loaded messages in the mailbox, newest first.
     * 
     * @param context the Context
     * @param mailbox the Mailbox
     */
    private static ArrayList<String> findPendingServerIds(Context context, Mailbox mailbox) {
        ArrayList<String> list = new ArrayList<String>();
        Uri uri = EmailContent.uriWithLimit(EmailContent$Message.CONTENT_URI, 20);
        Cursor c =
                context.getContentResolver().query(uri, SERVER_ID_PROJECTION, "flagLoaded=2 AND mailboxKey=?",
                        new String[] {Long.toString(mailbox.mId)}, "timeStamp desc");
        // A null cursor is treated as no pending messages and gives an empty list.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String server_id = c.getString(0);
                    list.add(server_id);
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    
    /**
     * 获取所有未下载完整的正文对应标签
     */
    static List<Long> findPendingMailboxKeys(Context context, Account account){
        List<Long> list = new ArrayList<Long>();
        Uri uri = EmailContent.uriWithGroupBy(EmailContent$Message.CONTENT_URI, "mailboxKey");
        Cursor c = context.getContentResolver().query(uri, MAILBOX_KEY_PROJECTION, "flagLoaded=2 AND accountKey=?",
                new String[] { Long.toString(account.id) }, null);
        // A null cursor gives an empty list. The method never returns null.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long mailboxId = c.getLong(0);
                    list.add(mailboxId);
                }
            } finally {
                c.close();
            }
        }
        return list;
    }
    
    /**
     * 邮件下载的具体任务
     */
    class FetchBody implements Runnable{
        public FetchBody(){
        }
        
        @Override
        public void run() {
            // Stays true until the queue is found empty or the finally block below, whether the
            // loop breaks, returns or throws.
            running = true;
            try {
                while (true) {
                    if(!queue.isEmpty()){
                        // On network loss the thread exits and leaves the queue as it is. The next
                        // enqueue starts a new worker for the remaining items.
                        if (!Utils.isNetworkConnected(mContext)) {
                            LogUtils.d("Exchange", "Network unconnected, exit fetch body.");
                            return;
                        }
                        LogUtils.d("Exchange", "Fetch queue size:"+queue.size());
                        // Take the next operation by priority; it leaves the queue once processed
                        FetchOperations info;
                        // The head of the highest-priority non-empty list is taken: single, then
                        // manual, then auto.
                        synchronized (FetchBodyControler.this) {
                        if (!queue.singleFetches.isEmpty()) {
                            info = (FetchOperations) queue.singleFetches.get(0);
                        } else if (!queue.manualFetches.isEmpty()) {
                            info = (FetchOperations) queue.manualFetches.get(0);
                        } else if (!queue.autoFetches.isEmpty()) {
                            info = (FetchOperations) queue.autoFetches.get(0);
                        } else {
                            info = null;
                        }
                        }
                        try {
                            EasFetchBody handle = new EasFetchBody(mContext, info.account);
                            handle.mailbox = info.mailbox;
                            handle.serverId = info.syncServerId;
                            // The fetch runs only when a mailbox and server id are present and
                            // the message load flag is still 2. Otherwise the result is 0 and the
                            // operation is dropped.
                            int result = handle.mailbox != null && !TextUtils.isEmpty(handle.serverId)
                                    && handle.getMessageFlagLoaded(handle.mailbox, handle.serverId) == 2
                                    ? handle.performOperation() : 0;
                            LogUtils.d("Exchange", "fetch item info is:"+info.toString()+";\n result:"+result);
                            // An account that got a body is recorded so that its remaining unloaded
                            // bodies can be queued once the queue is empty; a failed fetch waits for
                            // the next refresh instead of being asked again at once.
                            if (result == 1 && !accountKeys.contains(info.account.id)) {
                                accountKeys.add(info.account.id);
                            }
                        } finally {
                            // Removing the operation in finally means a throwing fetch does not
                            // stay at the head for the next worker.
                            synchronized (FetchBodyControler.this) {
                                queue.removeOperations(info);
                            }
                        }
                    }else{
                        // When the queue is empty, each account fetched in this round is checked
                        // again for pending mailboxes. The loop continues only if that added new
                        // work.
                        Iterator<Long> iterator = accountKeys.iterator();
                        while (iterator.hasNext()) {
                            final long accountId = iterator.next();
                            //检测是否还有未下载的正文(仅针对邮件正文)
                            continueFetch(accountId);
                        }
                        // Cleared before the next round, so an account is checked again only after
                        // another fetch for it.
                        accountKeys.clear();
                        synchronized (FetchBodyControler.this) {
                            if (!queue.isEmpty()) {
                                continue;
                            }
                            // Cleared under the lock: an enqueue after this starts a new worker.
                            running = false;
                        }
                        break;
                    }
                }
            } finally {
                synchronized (FetchBodyControler.this) {
                    if (thread == Thread.currentThread()) {
                        running = false;
                    }
                }
                LogUtils.d("Exchange", "Fetch thread is complete.");
            }
        }
        
        
        /**
         * Queues every pending mailbox of the account. Because running is already true, enqueue
         * does not start a second thread.
         */
        private void continueFetch(final long accountId){
            //触发下一个需要下载正文的操作
            final List<Long> mailboxIds = findPendingMailboxKeys(mContext, Account.restoreAccountWithId(mContext, accountId));
            if(mailboxIds.size() > 0){  
                for(final long mailboxId : mailboxIds){
                    LogUtils.d("Exchange", "fetch item to continue MessageKeyList is:%s;", mailboxId);
                    queueFetch(accountId, mailboxId, FetchOperations.FETCH_TYPE_AUTO);
                }
            }
        }
    }
    
    /** 活动的account key **/
    HashSet<Long> accountKeys = new HashSet<Long>();
}
