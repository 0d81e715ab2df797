/*
 * Sends one ActiveSync command to the account's server over HTTP. The URL is built from the
 * HostAuth: the scheme comes from flag bit 1, followed by the address, the port, the command, the
 * form-encoded login and the device id. The entity is POSTed with Basic credentials, the protocol
 * version and the entity's content type, and the status and body come back as an EasResponse. The
 * body is read only on HTTP 200, so other statuses come back with an empty body, and the
 * connection is disconnected on every path.
 */
package com.android.exchange.service;

import android.content.Context;
import android.util.Base64;

import com.android.emailcommon.Device;
import com.android.emailcommon.provider.HostAuth;
import com.android.exchange.EasResponse;
import com.android.exchange.utility.UriCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;

/**
 * The HTTP side of an account's Exchange server: POSTs a command's WBXML to the server's
 * ActiveSync path with the account's login (Basic) and the protocol version it speaks.
 */
public class EasServerConnection {
    /** The ActiveSync version this client speaks. */
    public final double protocolVersion = 14.1;

    /** Form encoding of the URL's query values. */
    private static final UriCodec QUERY = new UriCodec() {
        @Override
        public boolean isRetained(char c) {
            // Answers true for exactly five characters: -, _, ., * and space.
            return "-_.* ".indexOf(c) >= 0;
        }
    };

    private final Context mContext;
    private final HostAuth mHostAuth;

    public EasServerConnection(Context context, HostAuth hostAuth) {
        mContext = context;
        mHostAuth = hostAuth;
    }

    public EasResponse executePost(String command, HttpEntity entity) throws IOException {
        // Bit 1 of flags chooses the scheme: flags 5 has it set and gives https, flags 4 does not
        // and gives http.
        StringBuilder url = new StringBuilder((mHostAuth.flags & 1) != 0 ? "https://" : "http://")
                .append(mHostAuth.address).append(':').append(mHostAuth.port)
                .append("/Microsoft-Server-ActiveSync?Cmd=").append(command).append("&User=");
        // A null login is appended as an empty value, leaving "&User=" with nothing after it.
        QUERY.appendPartiallyEncoded(url, mHostAuth.login == null ? "" : mHostAuth.login);
        url.append("&DeviceId=").append(Device.getDeviceId(mContext)).append("&DeviceType=Android");
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String login = mHostAuth.login + ":" + mHostAuth.password;
            // NO_WRAP keeps the Base64 text on one line, since a line break inside a header value
            // would break the header.
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                    login.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            connection.setRequestProperty("MS-ASProtocolVersion", String.valueOf(protocolVersion));
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            // Closing the output stream finishes the request body before getResponseCode waits for
            // the answer.
            try (OutputStream out = connection.getOutputStream()) {
                entity.writeTo(out);
            }
            int status = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For any other status the body stays empty, so isEmpty is true on the returned
            // response.
            if (status == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(body);
                }
            }
            return new EasResponse(status, body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
