package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for an Exchange ActiveSync server: a StubServer (no .example host: the test gives the
 * account its port) that takes POSTs to /Microsoft-Server-ActiveSync with the user's Basic login and answers in WBXML.
 * Its mail store holds collections (by collection id) of items (by server id, with an HTML
 * body) and each collection's sync key. It serves:
 * - Sync with Commands/Delete: deletes the items and answers the collection's new sync key with
 *   status 1; a sync key other than the collection's current one gets status 3 and changes
 *   nothing;
 * - ItemOperations Fetch: answers each item's body (Type 2), status 6 for an item it lacks.
 * fail(status) makes it answer every command with that status and change nothing.
 */
public class EasServer extends StubServer {
    private static final int SYNC = 5, COLLECTIONS = 28, COLLECTION = 15, SYNC_KEY = 11,
            COLLECTION_ID = 18, STATUS = 14, COMMANDS = 22, DELETE = 9, SERVER_ID = 13;
    private static final int ITEM_OPERATIONS = 1285, FETCH = 1286, PROPERTIES = 1291,
            IO_STATUS = 1293, RESPONSE = 1294, BODY = 1098, TYPE = 1094, DATA = 1099;

    private final String login;
    private final Map<String, Map<String, String>> items = new ConcurrentHashMap<>();
    private final Map<String, Integer> syncKeys = new ConcurrentHashMap<>();
    private final List<String> fetched = Collections.synchronizedList(new ArrayList<>());
    private volatile int failStatus;

    public EasServer(String user, String password) throws IOException {
        super(null);
        login = "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** Adds the item to the collection, which starts at sync key 1. */
    public void addItem(String collectionId, String serverId, String html) {
        syncKeys.putIfAbsent(collectionId, 1);
        items.computeIfAbsent(collectionId, k -> new ConcurrentHashMap<>()).put(serverId, html);
    }

    public Set<String> items(String collectionId) {
        return items.getOrDefault(collectionId, Map.of()).keySet();
    }

    public String syncKey(String collectionId) {
        return String.valueOf(syncKeys.get(collectionId));
    }

    /** The server ids of the items fetched, in the order asked for. */
    public List<String> fetched() {
        return new ArrayList<>(fetched);
    }

    public void fail(int status) {
        failStatus = status;
    }

    @Override
    protected void serve(HttpExchange exchange, String path) throws IOException {
        if (!path.equals("/Microsoft-Server-ActiveSync")) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        if (!login.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        Wbxml request = Wbxml.read(exchange.getRequestBody());
        Wbxml answer = request.tag == SYNC ? sync(request)
                : request.tag == ITEM_OPERATIONS ? itemOperations(request) : null;
        if (answer == null) {
            reply(exchange, 400, "text/plain", new byte[0]);
        } else {
            reply(exchange, 200, "application/vnd.ms-sync.wbxml", answer.toBytes());
        }
    }

    private synchronized Wbxml sync(Wbxml request) {
        Wbxml answer = new Wbxml(SYNC);
        Wbxml collections = answer.open(COLLECTIONS);
        for (Wbxml collection : request.child(COLLECTIONS).children) {
            String id = collection.text(COLLECTION_ID);
            Integer key = syncKeys.get(id);
            Wbxml reply = collections.open(COLLECTION);
            if (failStatus != 0 || key == null || !key.toString().equals(collection.text(SYNC_KEY))) {
                reply.add(SYNC_KEY, collection.text(SYNC_KEY)).add(COLLECTION_ID, id)
                        .add(STATUS, String.valueOf(failStatus != 0 ? failStatus : 3));
                continue;
            }
            Wbxml commands = collection.child(COMMANDS);
            for (Wbxml command : commands == null ? List.<Wbxml>of() : commands.children) {
                if (command.tag == DELETE) {
                    items.get(id).remove(command.text(SERVER_ID));
                }
            }
            syncKeys.put(id, key + 1);
            reply.add(SYNC_KEY, String.valueOf(key + 1)).add(COLLECTION_ID, id).add(STATUS, "1");
        }
        return answer;
    }

    private Wbxml itemOperations(Wbxml request) {
        for (Wbxml fetch : request.children) {
            fetched.add(fetch.text(SERVER_ID));
        }
        Wbxml answer = new Wbxml(ITEM_OPERATIONS);
        answer.add(IO_STATUS, failStatus != 0 ? String.valueOf(failStatus) : "1");
        if (failStatus != 0) {
            return answer;
        }
        Wbxml response = answer.open(RESPONSE);
        for (Wbxml fetch : request.children) {
            String collectionId = fetch.text(COLLECTION_ID);
            String serverId = fetch.text(SERVER_ID);
            String html = items.getOrDefault(collectionId, Map.of()).get(serverId);
            Wbxml reply = response.open(FETCH).add(IO_STATUS, html == null ? "6" : "1")
                    .add(COLLECTION_ID, collectionId).add(SERVER_ID, serverId);
            if (html != null) {
                reply.open(PROPERTIES).open(BODY).add(TYPE, "2").add(DATA, html);
            }
        }
        return answer;
    }
}
