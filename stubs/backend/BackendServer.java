/*
 * Stand-in for the app's own backend, which can't be had here (test/run support, not the app's
 * code). A plain HTTP server on 127.0.0.1 that keeps its data in memory and serves the REST
 * endpoints the app's Retrofit interfaces (app.api2, app.api3, app.api4) call, answering JSON in
 * the shapes of the app's model classes. Point the app at it with the system properties
 * feelqueen.api.url = baseUrl() and feelqueen.maps.url = mapsUrl().
 *
 * The server's own admin helpers (not app endpoints): lastSmsCode(phone) reads the SMS code last
 * issued for a phone, the way a user reads the SMS; expireAccessTokens() makes every access token
 * stale so that the next call answers 401; deviceTokens(userId) and pushes(userId) show the push
 * tokens registered and the push messages that would have been sent; enableOnlinePayment(userId)
 * turns on the account's online payments (online_payment_enabled), which no app request sets.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {

    /** A route handler: returns the JSON to answer, or null for an empty 204 answer. */
    interface Handler {
        JsonElement handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Map<String, String> params) {
            if (!this.method.equals(method) || path.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return false;
            }
            return true;
        }
    }

    /** Paths that log in: a stale token sent along is not looked at. */
    private static final Set<String> OPEN_PATHS = new HashSet<>(Arrays.asList("api/getCode", "api/getToken",
            "api/refreshToken"));

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    final Store store = new Store();
    private HttpServer server;

    public BackendServer() {
        AuthRoutes.register(this, store);
        UserRoutes.register(this, store);
        CatalogRoutes.register(this, store);
        ScheduleRoutes.register(this, store);
        SalonRoutes.register(this, store);
        PortfolioRoutes.register(this, store);
        SearchRoutes.register(this, store);
        ClientRoutes.register(this, store);
        EventRoutes.register(this, store);
        ChatRoutes.register(this, store);
        AdvertRoutes.register(this, store);
        PaymentRoutes.register(this, store);
        StatisticsRoutes.register(this, store);
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL for feelqueen.api.url, ending in a slash as Retrofit wants it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The base URL for feelqueen.maps.url (the geocoding interface). */
    public String mapsUrl() {
        return baseUrl() + "maps/";
    }

    /** Points the app at this server: sets feelqueen.api.url and feelqueen.maps.url to baseUrl() and mapsUrl(). */
    public void setSystemProperties() {
        System.setProperty("feelqueen.api.url", baseUrl());
        System.setProperty("feelqueen.maps.url", mapsUrl());
    }

    /** Admin helper: the SMS code last issued by api/getCode for this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(Store.digits(phone));
        }
    }

    /** Admin helper: the push tokens the user's devices registered through api/addDeviceToken. */
    public java.util.Set<String> deviceTokens(int userId) {
        synchronized (store) {
            Map<String, Integer> tokens = store.deviceTokens.get(userId);
            return tokens == null ? new HashSet<String>() : new HashSet<>(tokens.keySet());
        }
    }

    /**
     * Admin helper: the push messages sent to the user so far (oldest first), each as the data map
     * that Firebase Cloud Messaging would deliver to the app.
     */
    public List<Map<String, String>> pushes(int userId) {
        synchronized (store) {
            List<Map<String, String>> out = new ArrayList<>();
            List<Map<String, String>> sent = store.pushes.get(userId);
            if (sent != null) for (Map<String, String> data : sent) out.add(new LinkedHashMap<>(data));
            return out;
        }
    }

    /** Admin helper: every access token issued so far turns stale; refresh tokens stay valid. */
    public void expireAccessTokens() {
        synchronized (store) {
            store.accessTokens.clear();
        }
    }

    /** Admin helper: every session ends, as when refresh tokens expire: access and refresh tokens turn stale. */
    public void expireSessions() {
        synchronized (store) {
            store.accessTokens.clear();
            store.refreshTokens.clear();
        }
    }

    /** Admin helper: the user's account has online payments on (online_payment_enabled), as the server sends it. */
    public void enableOnlinePayment(int userId) {
        synchronized (store) {
            store.user(userId).addProperty("online_payment_enabled", true);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status;
        String json;
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            if (ex.getRequestMethod().equals("GET") && path.startsWith("images/")) {
                serveImage(ex, path.substring("images/".length()));
                return;
            }
            if (ex.getRequestMethod().equals("GET") && path.startsWith("bills/")) {
                byte[] pdf;
                synchronized (store) {
                    pdf = Money.billPdf(store, path.substring("bills/".length()).replace(".pdf", "").replace("bill-", ""));
                }
                send(ex, pdf == null ? 404 : 200, "application/pdf", pdf);
                return;
            }
            Req req = new Req(ex.getRequestMethod(), path, parseQuery(ex.getRequestURI().getRawQuery()), headers,
                    readBody(ex.getRequestBody()));
            JsonElement result;
            synchronized (store) {
                result = dispatch(req);
            }
            status = result == null ? 204 : 200;
            json = result == null ? null : gson.toJson(result);
        } catch (HttpError e) {
            status = e.status;
            json = "{\"status\":false,\"code\":" + e.status + ",\"message\":" + gson.toJson(e.getMessage()) + "}";
        } catch (RuntimeException e) {
            status = 500;
            json = "{\"status\":false,\"code\":500,\"message\":" + gson.toJson(String.valueOf(e)) + "}";
        }
        if (json == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    /** Serves an image stored by an upload (avatars, portfolio and advert photos, chat images). */
    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        try {
            int id = Integer.parseInt(name.replace(".jpg", ""));
            synchronized (store) {
                bytes = store.images.get(id);
            }
        } catch (NumberFormatException ignored) {
        }
        send(ex, bytes == null ? 404 : 200, "image/jpeg", bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private JsonElement dispatch(Req req) {
        String[] path = req.path.split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = new HashMap<>();
            if (route.matches(req.method, path, params)) {
                req.params.putAll(params);
                authenticate(req);
                return route.handler.handle(req);
            }
            if (route.matches(route.method, path, new HashMap<String, String>())) pathKnown = true;
        }
        throw new HttpError(pathKnown ? 405 : 404, "No route for " + req.method + " " + req.path);
    }

    /**
     * Reads "Authorization: <type> <token>" the way AuthInterceptor and TokenAuthenticator send it.
     * A token that was issued but is no longer current answers 401, so the app refreshes it; an
     * empty one leaves the caller anonymous.
     */
    private void authenticate(Req req) {
        if (OPEN_PATHS.contains(req.path)) return;
        String auth = req.headers.get("authorization");
        if (auth == null) return;
        String token = auth.trim();
        int space = token.lastIndexOf(' ');
        if (space >= 0) token = token.substring(space + 1);
        if (token.isEmpty() || token.equals("null")) return;
        Integer user = store.accessTokens.get(token);
        Long expiresAt = store.accessTokenExpiry.get(token);
        if (user != null && expiresAt != null && expiresAt < System.currentTimeMillis()) {
            store.accessTokens.remove(token);
            user = null;
        }
        if (user == null) throw new HttpError(401, "Unauthenticated");
        req.userId = user;
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = out.get(key);
            if (values == null) out.put(key, values = new ArrayList<>());
            values.add(value);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the server alone: java backend.BackendServer [port]. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("feelqueen.api.url=" + server.baseUrl());
        System.out.println("feelqueen.maps.url=" + server.mapsUrl());
    }
}
