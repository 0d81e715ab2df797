/*
 * Fetches the body of one message from the server with an ItemOperations request and hands the
 * response to FetchBodyParser. Callers must set the public mailbox and serverId fields before the
 * operation runs, since the request reads both. The body options depend on the protocol version:
 * 12.0 and above send a nested option block, while older versions send two flat values.
 * getMessageFlagLoaded separately reads the local flagLoaded value of a message.
 */
package com.android.exchange.eas;

import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.FetchBodyParser;
import com.android.exchange.adapter.Serializer;
import com.android.mail.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * Fetches the body of a single message.
 */
public class EasFetchBody extends EasOperation{
    public Mailbox mailbox;
    public String serverId = "";
    private EasSyncCollectionTypeBase syncCollection;
    private static final String[] flagProjection = new String[] {
            "flagLoaded"};

    public EasFetchBody(Context context, Account account) {
        super(context, account);
    }

    @Override
    public final boolean initialize(boolean filter) {
        // The mail sync helper is created only when base initialization succeeds; otherwise false
        // is returned unchanged.
        boolean b = super.initialize(filter);
        if (b) {
            syncCollection = new EasSyncMail();
            if (syncCollection == null) {
                b = false;
            }
        }
        return b;
    }

    @Override
    protected final String getCommand() {
        return "ItemOperations";
    }

    @Override
    protected final HttpEntity buildRequestEntity() {
        Serializer s = new Serializer();
        s.start(1285)
                .start(1286)
                .data(1287, "Mailbox")
                .data(18, mailbox.mServerId)
                .data(13, serverId)
                .start(1288);
        // Protocol 12.0 and above get the options as one nested block, older versions as two
        // separate values.
        if (mConnection.protocolVersion >= 12.0) {
            s.start(1093).data(1094, "2")
                    .data(1095, "1000000")
                    .end();
        } else {
            s.data(34, "2");
            s.data(35, "7");
        }
        s.end().end().end().done();
        return makeEntity(s);
    }

    @Override
    protected final int parseResponse(EasResponse response) throws IOException {
        // The parser's boolean becomes 1 for true and 0 for false; it is given the context,
        // mailbox and account along with the stream.
        return (new FetchBodyParser(mContext, response.getInputStream(), mailbox, mAccount)).parse() ?
                 1 : 0;
    }

    /**
     * Get the message flag loaded
     */
    public int getMessageFlagLoaded(Mailbox mailbox, String syncServerId) {
        // Matches on mailbox id and server id and reads only the first row's flagLoaded column.
        Cursor csr = mContext.getContentResolver().query(EmailContent$Message.CONTENT_URI, flagProjection,
                "mailboxKey=? AND syncServerId=?",
                new String[]{Long.toString(mailbox.mId), serverId}, null);
        int res = 4;// returned when no matching message is found
        try {
            // A null cursor or an empty result leaves the default of 4.
            if (null != csr && csr.moveToFirst()) {
                res = csr.getInt(0);
            }
        } finally {
            if (null != csr) {
                csr.close();
            }
        }
        LogUtils.info("Exchange", "getMessageFlagLoaded syncServerId:%s; result:%s;", syncServerId, res);
        return res;
    }
}
