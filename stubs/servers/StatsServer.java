package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the statistics server (stats.example): counts the reports sent to /report.html,
 * by their query (for the consent report: agreement&amp;android&amp;package&amp;version&amp;choice).
 */
public class StatsServer extends StubServer {
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public StatsServer() throws IOException {
        super("stats.example");
    }

    public int count(String query) {
        return counts.getOrDefault(query, 0);
    }

    @Override
    protected void serve(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/report.html")) {
            counts.merge(String.valueOf(exchange.getRequestURI().getRawQuery()), 1, Integer::sum);
            reply(exchange, 200, "text/plain", new byte[0]);
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
