// Stands in for the service-order platform's backend (not served): one incoming request, the
// envelope error and the JSON helpers shared by the endpoint groups.
package com.jalriza.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

final class Req {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer other than status 200; the HTTP status stays 200, the app reads `status`. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonElement data;

        Fail(int status, String msg) {
            this(status, msg, null);
        }

        Fail(int status, String msg, JsonElement data) {
            super(msg, null, false, false);
            this.status = status;
            this.data = data;
        }
    }

    final String method;
    final Map<String, String> path;
    final Map<String, String> query;
    final Headers headers;
    final String host;
    final String rawBody;
    private JsonObject body;
    /** The member the Bearer token belongs to, or null for a guest. */
    Store.Member me;

    Req(String method, Map<String, String> path, Map<String, String> query, Headers headers, String host, String rawBody) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.host = host;
        this.rawBody = rawBody;
    }

    // ---- path and query

    String p(String name) {
        return path.get(name);
    }

    /** A numeric path parameter; anything else is an unknown resource. */
    int pid(String name) {
        try {
            return Integer.parseInt(path.get(name));
        } catch (NumberFormatException e) {
            throw new Fail(404, "资源不存在");
        }
    }

    /** A query parameter, null when absent or empty. */
    String q(String name) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    int qi(String name, int def) {
        String v = q(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数 " + name + " 不是数字");
        }
    }

    long ql(String name, long def) {
        String v = q(name);
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数 " + name + " 不是数字");
        }
    }

    int page() {
        return Math.max(1, qi("page", 1));
    }

    int pageSize() {
        return Math.max(1, Math.min(100, qi("pageSize", 10)));
    }

    Store.Member me() {
        if (me == null) {
            throw new Fail(401, "未登录");
        }
        return me;
    }

    // ---- body

    JsonObject body() {
        if (body == null) {
            JsonElement e = null;
            if (rawBody != null && !rawBody.trim().isEmpty()) {
                try {
                    e = new JsonParser().parse(rawBody);
                } catch (RuntimeException ex) {
                    throw new Fail(400, "请求体不是 JSON");
                }
            }
            body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        return body;
    }

    /** The first of these body fields that holds a non-empty string (or a number, as text). */
    String str(String... names) {
        for (String n : names) {
            JsonElement e = body().get(n);
            if (e != null && e.isJsonPrimitive()) {
                String s = e.getAsString();
                if (!s.isEmpty()) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Body fields of a one-field request whose JSON name is not fixed by the app: the first string. */
    String firstString() {
        for (Entry<String, JsonElement> en : body().entrySet()) {
            if (en.getValue().isJsonPrimitive() && en.getValue().getAsJsonPrimitive().isString()
                    && !en.getValue().getAsString().isEmpty()) {
                return en.getValue().getAsString();
            }
        }
        return null;
    }

    /** The last string field; Gson writes fields in declaration order, so a trailing text field. */
    String lastString() {
        String last = null;
        for (Entry<String, JsonElement> en : body().entrySet()) {
            if (en.getValue().isJsonPrimitive() && en.getValue().getAsJsonPrimitive().isString()
                    && !en.getValue().getAsString().isEmpty()) {
                last = en.getValue().getAsString();
            }
        }
        return last;
    }

    Double num(String name) {
        JsonElement e = body().get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            throw new Fail(422, name + " 不是数字", errors(name, "必须是数字"));
        }
    }

    Boolean bool(String name) {
        JsonElement e = body().get(name);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    JsonArray arr(String name) {
        JsonElement e = body().get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject obj(String name) {
        JsonElement e = body().get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The first array of strings in the body, whatever its name. */
    List<String> firstStringList() {
        for (Entry<String, JsonElement> en : body().entrySet()) {
            if (en.getValue().isJsonArray()) {
                return strings(en.getValue().getAsJsonArray());
            }
        }
        return new ArrayList<>();
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    // ---- JSON helpers

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    static JsonArray array(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    /** {k1: v1, k2: v2, ...}; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) {
                o.add((String) kv[i], tree(v));
            }
        }
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return GSON.toJsonTree(v);
    }

    /** 422 data: {field: [message]}, the shape RealNameCertificationResult reads. */
    static JsonObject errors(String field, String message) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        a.add(message);
        o.add(field, a);
        return o;
    }

    /** The page shape every *Outer class reads: {total, pageCount, page, pageSize, rows}. */
    static JsonObject page(List<? extends JsonElement> all, int page, int pageSize) {
        JsonArray rows = new JsonArray();
        int from = (page - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            rows.add(all.get(i));
        }
        return obj("total", all.size(), "pageCount", (all.size() + pageSize - 1) / pageSize,
                "page", page, "pageSize", pageSize, "rows", rows);
    }
}
