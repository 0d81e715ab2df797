package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the more-apps server (apps.example): lists the apps it is given at /moreapps/list,
 * each with the address of its APK, and serves those APKs.
 */
public class MoreAppsServer extends StubServer {
    private final Map<String, byte[]> apks = new LinkedHashMap<>();

    public MoreAppsServer() throws IOException {
        super("apps.example");
    }

    public synchronized void add(String packageName, byte[] apk) {
        apks.put(packageName, apk);
    }

    public String apkUrl(String packageName) {
        return origin() + "/moreapps/" + packageName + ".apk";
    }

    @Override
    protected synchronized void serve(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/moreapps/list")) {
            StringBuilder json = new StringBuilder("[");
            for (String packageName : apks.keySet()) {
                json.append(json.length() > 1 ? "," : "").append("{\"package\":\"").append(packageName)
                        .append("\",\"url\":\"").append(apkUrl(packageName)).append("\"}");
            }
            reply(exchange, 200, "application/json",
                    json.append(']').toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (Map.Entry<String, byte[]> apk : apks.entrySet()) {
            if (apkUrl(apk.getKey()).endsWith(path)) {
                reply(exchange, 200, "application/vnd.android.package-archive", apk.getValue());
                return;
            }
        }
        reply(exchange, 404, "text/plain", new byte[0]);
    }
}
