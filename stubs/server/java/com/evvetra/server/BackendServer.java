// Part of the backend replacement for the maker's server (stubs/server): the HTTP server.
package com.evvetra.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small working replacement for the app's HTTP API, on 127.0.0.1 and a free port. Every request
 * under /hnCallCenter/ goes to the endpoint registered for the rest of its path (the part after
 * api_home in HttpUrlCode); /files/ serves pictures and pages. Start it before HttpUrlCode is
 * first loaded:
 * <pre>
 * BackendServer server = BackendServer.start();
 * System.setProperty("hd320.api_home", server.apiHome());
 * </pre>
 * New endpoints go into an Area subclass (one per area of the app), added to the list in
 * register below.
 */
public final class BackendServer {
    private static final String API = "/hnCallCenter/";
    private static final String FILES = "/files/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Files files;
    private final Map<String, Endpoint> routes = new HashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        store = new Store(base() + FILES.substring(1));
        files = new Files(store);
        register();
        final AtomicInteger threads = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + threads.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        // started from a daemon thread, the server's dispatcher thread is a daemon too, so a run
        // that never calls stop() still ends
        Thread starter = new Thread(http::start, "backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The endpoint groups; each later area adds its line here. */
    private void register() {
        add(new ContentApi(store));
        add(new PayApi(store));
        add(new WalletApi(store));
        add(new WeChatOpenApi(store));
        add(new MessageApi(store));
        add(new AccountApi(store));
        add(new MonitorApi(store));
        add(new DoctorApi(store));
        add(new PhysicalApi(store));
        add(new PsyApi(store));
        add(new TransitApi(store));
        add(new ShopApi(store));
        add(new OrderApi(store));
        add(new AddressApi(store));
        add(new ProbeApi(store));
        add(new ConsultApi(store));
        add(new RecordApi(store));
    }

    private void add(Area area) {
        Map<String, Endpoint> added = new HashMap<>();
        area.register(added);
        for (String path : added.keySet()) {
            if (routes.containsKey(path)) {
                throw new IllegalStateException("endpoint registered twice: " + path);
            }
        }
        routes.putAll(added);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement cannot start", e);
        }
    }

    /** The value for the setting hd320.api_home: "http://127.0.0.1:port/hnCallCenter/". */
    public String apiHome() {
        return base() + API.substring(1);
    }

    /** The key the Alipay stand-in signs its payment notifications with (the setting hd320.alipay_key). */
    public String alipayKey() {
        return Orders.ALIPAY_KEY;
    }

    /** The state, for tests that need to change it (inside synchronized (store)). */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(FILES)) {
                Files.File file;
                synchronized (store) {
                    file = files.get(path.substring(FILES.length()));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.contentType, file.bytes);
                }
                return;
            }
            Endpoint endpoint = path.startsWith(API) ? routes.get(path.substring(API.length())) : null;
            if (endpoint == null) {
                sendJson(exchange, 404, Area.fail(404, "unknown api"));
                return;
            }
            JsonObject reply;
            try {
                ApiRequest request = parse(exchange, path.substring(API.length()));
                synchronized (store) {
                    reply = endpoint.handle(request);
                }
            } catch (ApiException e) {
                reply = Area.fail(e.code, e.getMessage());
            }
            sendJson(exchange, 200, reply);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            sendJson(exchange, 500, Area.fail(500, "server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query string, then the body: url-encoded form, multipart form or JSON. */
    private static ApiRequest parse(HttpExchange exchange, String path) throws IOException {
        ApiRequest request = new ApiRequest(exchange.getRequestMethod(), path);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return request;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            Multipart.parse(body, boundary(type), request);
        } else if (lower.startsWith("application/json")
                || (!lower.startsWith("application/x-www-form-urlencoded") && startsLikeJson(body))) {
            request.body = new String(body, StandardCharsets.UTF_8);
            JsonElement json;
            try {
                json = JsonParser.parseString(request.body);
            } catch (JsonParseException e) {
                throw new ApiException(400, "JSON 格式错误");
            }
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonPrimitive()) {
                        request.params.put(e.getKey(), v.getAsString());
                    } else if (!v.isJsonNull()) {
                        request.params.put(e.getKey(), v.toString());
                    }
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static boolean startsLikeJson(byte[] body) {
        for (byte b : body) {
            if (b == '{' || b == '[') {
                return true;
            }
            if (b != ' ' && b != '\n' && b != '\r' && b != '\t') {
                return false;
            }
        }
        return false;
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new ApiException(400, "multipart body without boundary");
    }

    private static void parseForm(String text, Map<String, String> params) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
