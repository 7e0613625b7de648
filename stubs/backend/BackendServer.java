/*
 * Stand-in for the app's own backend, which can't be had here. A small HTTP server on 127.0.0.1
 * keeps records in memory, seeded from the data files in data/, and answers the paths the app
 * calls in the envelopes its code parses, computing each answer from its records and the request.
 * Each domain is one class and one data file, registered in DOMAINS below; a path no domain knows
 * answers an empty list; /oss/ is the object store of the app's uploads, of the images domains
 * make and of the placeholder images in data/. The app reaches it through UrlConfig.ip
 * (R.string.IP, or the system property SETTING); only the tests and the README's start command
 * start it. Its HTTP is okhttp's MockWebServer, which takes a path that starts with "//" as the app's
 * server did (the JDK's com.sun.net.httpserver refuses one with 400).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {

    /** Where the app's uploads go (OssUploader PUTs them there) and are read back from. */
    private static final String STORAGE = "/oss/";

    private final Map<String, byte[]> files = new HashMap<>();

    /** The object store: a PUT keeps the bytes under the path, a GET answers them (404 when none). */
    private MockResponse store(Call call) throws IOException {
        byte[] bytes;
        synchronized (files) {
            if ("PUT".equals(call.method())) {
                files.put(call.path(), call.bytes());
                bytes = new byte[0];
            } else {
                bytes = files.containsKey(call.path()) ? files.get(call.path()) : seeded(call.path().substring(STORAGE.length()));
            }
        }
        return bytes == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(bytes));
    }

    /** A file seeded in data/ (the placeholder images), which the object store answers too; null when none. */
    private static byte[] seeded(String name) throws IOException {
        try (java.io.InputStream in = Store.class.getResourceAsStream("data/" + name)) {
            return in == null ? null : Call.read(in);
        }
    }

    /** Keeps a file a domain made (such as a QR image) in the object store under the path. */
    public void keep(String path, byte[] bytes) {
        synchronized (files) {
            files.put(path, bytes);
        }
    }

    /** The system property UrlConfig.ip reads before R.string.IP. */
    public static final String SETTING = "mse.ip";

    /** Answers one request; a Reply.Refused it throws becomes the reply. */
    public interface Handler {
        JsonElement handle(Call call) throws Exception;
    }

    /** A part of the backend: registers its paths and loads its data file into the store. */
    public interface Domain {
        void register(BackendServer server);
    }

    private static Domain[] domains() {
        return new Domain[]{new LoginDomain(), new DeskDomain(), new ScreenDomain(), new HouseDomain(),
                new ClientDomain(), new ClientHelperDomain(), new MarketingDomain(), new AccountDomain(), new ImDomain(), new DealDomain(), new FieldDomain(),
                new MediaDomain(), new PhoneDomain(), new SummaryDomain(), new TaskDomain(), new ContractDomain(),
                new StoreDomain(), new KeyDomain(), new ShareDomain(), new VrDomain(), new MapDomain()};
    }

    private final MockWebServer http = new MockWebServer();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<String[]> outbox = new ArrayList<>();
    private Store store;
    private final AtomicInteger answered = new AtomicInteger();

    private BackendServer(int port) throws IOException {
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                try {
                    http.takeRequest(); // MockWebServer keeps each request for its tests; the stand-in keeps none
                    return serve(request);
                } finally {
                    answered.incrementAndGet();
                }
            }
        });
        reset();
        http.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** Starts the server on the port given, 0 for any free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** Starts it on a free port and points the app at it through SETTING. */
    public static BackendServer startForApp() throws IOException {
        BackendServer server = start(0);
        System.setProperty(SETTING, server.address());
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9003);
        System.out.println("backend stand-in at " + server.address());
    }

    public String address() {
        return "http://127.0.0.1:" + http.getPort();
    }

    /** How many calls the server has had since it started. */
    public int requestCount() {
        return http.getRequestCount();
    }

    /** How many of those it has answered. */
    public int answeredCount() {
        return answered.get();
    }

    public void stop() throws IOException {
        http.shutdown();
    }

    /** Drops every session, sent message and change, and reloads the data files. */
    public synchronized void reset() {
        routes.clear();
        open.clear();
        sessions.clear();
        outbox.clear();
        synchronized (files) {
            files.clear();
        }
        store = new Store();
        for (Domain domain : domains()) {
            domain.register(this);
        }
    }

    public Store store() {
        return store;
    }

    /** A path that needs a valid token; "/prefix/*" matches every path below it. */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
        open.put(path, false);
    }

    /** A path anyone may call, such as login. */
    public void onOpen(String path, Handler handler) {
        routes.put(path, handler);
        open.put(path, true);
    }

    /** Opens a session for the account and returns its token. */
    public synchronized String openSession(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, Store.text(account.get("id")));
        return token;
    }

    /** Ends the session of the token (logout, write-off). */
    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    /** Whether the account has an open session: it is logged in. */
    public synchronized boolean hasSession(String accountId) {
        return sessions.containsValue(accountId);
    }

    /** Stands in for the SMS gateway: keeps the message and prints it. */
    public synchronized void sendSms(String to, String text) {
        outbox.add(new String[]{to, text});
        System.out.println("SMS to " + to + ": " + text);
    }

    /** The last SMS text sent to the number, or null. */
    public synchronized String lastSms(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(to)) {
                return outbox.get(i)[1];
            }
        }
        return null;
    }

    private synchronized JsonElement answer(Call call) throws Exception {
        String key = call.path();
        Handler handler = routes.get(key);
        for (String prefix = key; handler == null && prefix.lastIndexOf('/') > 0; ) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            key = prefix + "/*";
            handler = routes.get(key);
        }
        if (handler != null && open.get(key)) {
            return handler.handle(call);
        }
        String accountId = sessions.get(call.token());
        if (accountId == null) {
            return Reply.expired();
        }
        call.account = store.find("accounts", accountId);
        return handler == null ? Reply.empty() : handler.handle(call);
    }

    private MockResponse serve(RecordedRequest request) {
        int status = 200;
        String body;
        try {
            Call call = new Call(request);
            if (call.path().startsWith(STORAGE)) {
                return store(call);
            }
            body = answer(call).toString();
        } catch (Reply.Refused refused) {
            body = refused.reply.toString();
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }
}
