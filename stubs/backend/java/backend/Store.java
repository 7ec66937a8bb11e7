/*
 * Part of the back end's stand-in (see Backend): its data, tables of JSON rows seeded from data/*.json on the
 * class path and changed by the web methods for the rest of the run, and the files it serves.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Adds the tables of a seed file (a JSON object of arrays) from the class path. */
    public void load(String resource) {
        try (InputStream in = Store.class.getResourceAsStream("/" + resource)) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                tables.put(table.getKey(), table.getValue().getAsJsonArray());
            }
        } catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
    }

    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The rows of a table that match, read under the lock that the web methods hold while they change it. */
    public synchronized List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (filter.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first row whose key has this value (compared as text), or null. */
    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = rows(table, r -> r.has(key) && r.get(key).getAsString().equals(value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest numeric value of the key in the table. */
    public int nextId(String table, String key) {
        int max = 0;
        for (JsonElement row : table(table)) {
            JsonObject o = row.getAsJsonObject();
            if (o.has(key)) {
                max = Math.max(max, o.get(key).getAsInt());
            }
        }
        return max + 1;
    }

    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** A file stored by a web method, else one shipped under data/files on the class path, else null. */
    public synchronized byte[] file(String path) throws IOException {
        byte[] stored = files.get(path);
        if (stored != null) {
            return stored;
        }
        try (InputStream in = Store.class.getResourceAsStream("/files" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
