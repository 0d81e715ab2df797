package com.android.exchange.eas;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.service.EasServerConnection;
import com.android.mail.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Base of the Exchange commands: sends the command's request to the account's server and
 * returns what parseResponse makes of the answer, or a negative result when there was none.
 */
public abstract class EasOperation {
    /** The server could not be reached, or the account has no server. */
    public static final int RESULT_NETWORK_PROBLEM = -1;
    /** The server answered with an HTTP error. */
    public static final int RESULT_HTTP_ERROR = -2;
    /** The server refused the account's login (HTTP 401). */
    public static final int RESULT_AUTHENTICATION_ERROR = -3;

    protected final Context mContext;
    protected final Account mAccount;
    protected final long mAccountId;
    protected EasServerConnection mConnection;

    protected EasOperation(Context context, Account account) {
        mContext = context;
        mAccount = account;
        mAccountId = account.id;
    }

    /**
     * Sets up the connection to the account's receive server; false when it has no address.
     * The filter is for the operations that sync a collection; this base does not use it.
     */
    public boolean initialize(boolean filter) {
        HostAuth recv = mAccount.getOrCreateHostAuthRecv(mContext);
        if (recv.address == null || recv.address.isEmpty()) {
            return false;
        }
        mConnection = new EasServerConnection(mContext, recv);
        return true;
    }

    public int performOperation() {
        if (mConnection == null && !initialize(false)) {
            return RESULT_NETWORK_PROBLEM;
        }
        try {
            EasResponse response = mConnection.executePost(getCommand(), buildRequestEntity());
            if (response.getStatus() != 200) {
                LogUtils.w("Exchange", "%s answered HTTP %d", getCommand(), response.getStatus());
                return response.getStatus() == 401 ? RESULT_AUTHENTICATION_ERROR : RESULT_HTTP_ERROR;
            }
            return parseResponse(response);
        } catch (IOException e) {
            LogUtils.w("Exchange", "%s failed: %s", getCommand(), e.getMessage());
            return RESULT_NETWORK_PROBLEM;
        }
    }

    protected HttpEntity makeEntity(Serializer s) {
        ByteArrayEntity entity = new ByteArrayEntity(s.toByteArray());
        entity.setContentType("application/vnd.ms-sync.wbxml");
        return entity;
    }

    protected abstract String getCommand();

    protected abstract HttpEntity buildRequestEntity();

    protected abstract int parseResponse(EasResponse response) throws IOException;
}
