/*
 * Stand-in backend (test/run support, not the app's code): one HTTP request as the route handlers
 * of BackendServer see it - path parameters, query parameters, the JSON body and the caller.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, List<String>> query;
    final Map<String, String> headers;
    final String rawBody;
    /** The user the access token belongs to, or null for a caller without a valid token. */
    Integer userId;

    Req(String method, String path, Map<String, List<String>> query, Map<String, String> headers, String rawBody) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.rawBody = rawBody;
    }

    int id(String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw new HttpError(404, "Not found");
        }
    }

    /** The caller's user id; 401 when the request carries no valid access token. */
    int me() {
        if (userId == null) throw new HttpError(401, "Unauthenticated");
        return userId;
    }

    String q(String name) {
        List<String> v = query.get(name);
        if (v == null) v = query.get(name + "[]");
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    Integer qInt(String name) {
        String v = q(name);
        if (v == null || v.isEmpty()) return null;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Double qDouble(String name) {
        String v = q(name);
        if (v == null || v.isEmpty()) return null;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** All values of a list parameter, sent as name[] (or name), also split on commas. */
    List<String> qList(String name) {
        List<String> out = new ArrayList<>();
        for (String key : new String[]{name + "[]", name}) {
            List<String> v = query.get(key);
            if (v == null) continue;
            for (String s : v) for (String part : s.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    List<Integer> qIntList(String name) {
        List<Integer> out = new ArrayList<>();
        for (String s : qList(name)) {
            try {
                out.add(Integer.parseInt(s));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    JsonObject body() {
        if (rawBody == null || rawBody.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(rawBody);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "Malformed JSON");
        }
    }

    /** An absolute URL on this server, from the Host the caller used. */
    String url(String localPath) {
        String host = headers.get("host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/" + localPath;
    }

    static List<String> none() {
        return Collections.emptyList();
    }

    static JsonElement nul() {
        return JsonNull.INSTANCE;
    }
}
