// Part of the backend replacement for the maker's server (stubs/server): its state.
package com.evvetra.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state: named tables of JSON rows, loaded at start from hd320-seed.json (each
 * top-level array is a table; "{files}" in its text becomes the URL of this server's /files/).
 * Endpoints run one at a time under the store's lock; code outside the server (a test) that
 * changes rows does so inside synchronized (store).
 */
public final class Store {
    static final String SEED = "/hd320-seed.json";

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final String filesBase;

    Store(String filesBase) {
        this.filesBase = filesBase;
        String text = readSeed().replace("{files}/", filesBase);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                List<JsonObject> rows = table(entry.getKey());
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    private static String readSeed() {
        try (InputStream in = Store.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException(SEED + " is not on the class path");
            }
            return new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    /** The live rows of a table (created empty when the seed has none). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The rows whose field, as text, equals value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            JsonElement e = row.get(field);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose field, as text, equals value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A new id for table: one more than the largest numeric value of field. */
    public synchronized int nextId(String table, String field) {
        int max = 0;
        for (JsonObject row : table(table)) {
            JsonElement e = row.get(field);
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                max = Math.max(max, e.getAsInt());
            }
        }
        return max + 1;
    }

    /** The URL under which this server serves name from /files/. */
    public String filesUrl(String name) {
        return filesBase + name;
    }
}
