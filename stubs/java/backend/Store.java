/*
 * Stand-in for the app's backend, written for this project: the in-memory data of the stand-in
 * server (seeded from stubs/data.json, changed by the requests) and the helpers its routes share.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {

    /** An answer other than success: result code and description (or the caller's own format). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    /** One page of a list and the number of pages. */
    static final class Page {
        final JsonArray rows = new JsonArray();
        int total;
    }

    static final Gson GSON = new Gson();
    static final long STARTED = System.currentTimeMillis() / 1000;

    final JsonObject db;
    final File dir;
    /** Uploaded pictures and videos, by URL path. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();

    Store(File dir) throws java.io.IOException {
        this.dir = dir;
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    JsonArray arr(String name) {
        JsonArray a = db.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            db.add(name, a);
        }
        return a;
    }

    List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : arr(name)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String list, String key, String value) {
        for (JsonObject o : rows(list)) if (s(o, key).equals(value)) return o;
        return null;
    }

    JsonObject must(String list, String key, String value, String what) {
        JsonObject o = find(list, key, value);
        if (o == null) throw new Fail(1001, what + "不存在");
        return o;
    }

    long nextId(String list, String key) {
        long max = 0;
        for (JsonObject o : rows(list)) max = Math.max(max, n(o, key));
        return max + 1;
    }

    /** The next number of a counter kept in the data, the first being start. */
    long counter(String name, long start) {
        long next = Math.max(start, n(map("counters"), name) + 1);
        map("counters").addProperty(name, next);
        return next;
    }

    void remove(String list, JsonObject o) {
        JsonArray a = arr(list);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == o) { a.remove(i); return; }
    }

    /** A named JSON object of the data (codes sent, tokens issued), made on first use. */
    JsonObject map(String name) {
        JsonObject o = db.getAsJsonObject(name);
        if (o == null) {
            o = new JsonObject();
            db.add(name, o);
        }
        return o;
    }

    JsonObject user(String userId) {
        return must("users", "userId", userId, "用户");
    }

    /** Stores uploaded bytes and answers the URL they are served under. */
    String keep(byte[] bytes, String ext) {
        String path = "/upload/" + (files.size() + 1) + ext;
        files.put(path, bytes);
        return "http://img.pharmacy.example" + path;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long n(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    /** A copy of o with only the keys named. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) if (o.has(k)) c.add(k, o.get(k).deepCopy());
        return c;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    static JsonObject ok(Object data) {
        return obj("result", 1000, "description", "成功", "data", data);
    }

    static JsonObject ok(Object data, int totalPage) {
        JsonObject o = ok(data);
        o.addProperty("totalPage", totalPage);
        return o;
    }

    /** The page asked for by pageKey (1-based; 0 counts as 1) and pageSize. */
    static Page page(List<JsonObject> all, Request r, String pageKey, int defSize) {
        int size = Math.max(1, r.num("pageSize", defSize));
        int no = Math.max(1, r.num(pageKey, 1));
        Page p = new Page();
        p.total = (all.size() + size - 1) / size;
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) p.rows.add(all.get(i));
        return p;
    }

    static boolean has(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }
}
