package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the feedback server (feedback.example): takes multipart/form-data uploads at
 * /feedback/upload and keeps the parts of each one.
 */
public class FeedbackServer extends StubServer {
    /** One part of an upload; fileName is null for a plain field. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private final List<List<Part>> uploads = new CopyOnWriteArrayList<>();

    public FeedbackServer() throws IOException {
        super("feedback.example");
    }

    public List<List<Part>> uploads() {
        return uploads;
    }

    @Override
    protected void serve(HttpExchange exchange, String path) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!path.equals("/feedback/upload") || !"POST".equals(exchange.getRequestMethod())
                || !type.startsWith("multipart/form-data") || !boundary.find()) {
            reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        uploads.add(parse(exchange.getRequestBody().readAllBytes(), boundary.group(1)));
        reply(exchange, 200, "text/plain", "received".getBytes(StandardCharsets.UTF_8));
    }

    private static List<Part> parse(byte[] body, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        // The body starts with the delimiter less its leading line break.
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (at >= -2 && body.length > at + delimiter.length + 1
                && body[at + delimiter.length] != '-') {
            int headers = at + delimiter.length + 2;
            int data = indexOf(body, blankLine, headers) + blankLine.length;
            int next = indexOf(body, delimiter, data);
            String head = new String(body, headers, data - headers, StandardCharsets.UTF_8);
            parts.add(new Part(param(head, "name"), param(head, "filename"),
                    Arrays.copyOfRange(body, data, next)));
            at = next;
        }
        return parts;
    }

    private static String param(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
