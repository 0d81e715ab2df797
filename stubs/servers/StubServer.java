package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Base of the stand-ins for the app's outside HTTP servers (update, more apps, feedback,
 * statistics): a JDK HttpServer on 127.0.0.1 at a free port. While it runs, the system property
 * named after the .example host it stands in for holds its origin, which is how the code's URLs
 * for that host reach it (see README). A server whose address the test hands the code itself has
 * no host and sets no property.
 */
public abstract class StubServer implements HttpHandler, Closeable {
    private final String host;
    private final HttpServer server;

    protected StubServer(String host) throws IOException {
        this.host = host;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        if (host != null) {
            System.setProperty(host, origin());
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The scheme, address and port that the code uses in place of the .example host. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    @Override
    public void close() {
        if (host != null) {
            System.clearProperty(host);
        }
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange, exchange.getRequestURI().getPath());
        } finally {
            exchange.close();
        }
    }

    protected abstract void serve(HttpExchange exchange, String path) throws IOException;

    protected static void reply(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
