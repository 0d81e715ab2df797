package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the update server (update.example): publishes one release of the app, describes it
 * at /email/update_info (the JSON that the updater's Version reads) and serves its APK.
 */
public class UpdateServer extends StubServer {
    private String versionName;
    private int versionCode;
    private byte[] apk;

    public UpdateServer() throws IOException {
        super("update.example");
    }

    public synchronized void publish(String versionName, int versionCode, byte[] apk) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.apk = apk;
    }

    public String apkUrl() {
        return origin() + "/email/email-" + versionName + ".apk";
    }

    @Override
    protected synchronized void serve(HttpExchange exchange, String path) throws IOException {
        if (apk == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
        } else if (path.equals("/email/update_info")) {
            String json = String.format("{\"version_name\":\"%s\",\"version_code\":%d,\"url\":\"%s\","
                    + "\"size\":%d,\"md5\":\"%s\",\"force\":\"off\",\"ota_update\":\"off\"}",
                    versionName, versionCode, apkUrl(), apk.length, md5(apk));
            reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (apkUrl().endsWith(path)) {
            reply(exchange, 200, "application/vnd.android.package-archive", apk);
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
