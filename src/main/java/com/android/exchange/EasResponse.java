package com.android.exchange;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The answer of an Exchange server to a command: its HTTP status and body.
 */
public class EasResponse {
    private final int status;
    private final byte[] body;

    public EasResponse(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public boolean isEmpty() {
        return body.length == 0;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(body);
    }
}
