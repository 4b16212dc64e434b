/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database): the
 * database is a server and its client is not served here. This keeps the database as a JSON tree in
 * this process. Nodes are maps, leaves are String, Boolean, Long (whole numbers) or Double, as the
 * real client hands them back; values are written as JSON (data objects through Gson, from their
 * fields), and a node left empty disappears. Listeners are called on the main thread.
 * The tree starts empty; reset() drops it, so the next getInstance() starts afresh.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    /**
     * Gson writes every non-transient field, private ones too; firebase-database writes public
     * getters and fields.
     */
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    final Handler mainThread = new Handler(Looper.getMainLooper());
    /** The whole tree; never changed in place (a write copies the maps on its path), so readers share it. */
    private Object data;

    private FirebaseDatabase() {}

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Forgets the tree (for tests and the start command): the next getInstance() starts afresh. */
    public static synchronized void reset() {
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized Object read(List<String> path) {
        return at(data, path);
    }

    synchronized void write(List<String> path, Object value) {
        data = with(data, path, 0, value);
    }

    private static Object with(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) map.putAll(asMap(node));
        String key = path.get(depth);
        Object child = with(map.get(key), path, depth + 1, value);
        if (child == null) map.remove(key); else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) node = node instanceof Map ? asMap(node).get(key) : null;
        return node;
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        // Keys are not checked; firebase-database refuses paths holding '.', '#', '$', '[' or ']'.
        for (String key : path.split("/")) if (!key.isEmpty()) keys.add(key);
        return keys;
    }

    /** JSON to the tree's form: whole numbers become Long, arrays become maps keyed "0", "1", ... */
    static Object toTree(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive leaf = json.getAsJsonPrimitive();
            if (leaf.isBoolean()) return leaf.getAsBoolean();
            if (leaf.isString()) return leaf.getAsString();
            BigDecimal number = leaf.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException notWhole) {
                return number.doubleValue();
            }
        }
        Map<String, Object> node = new LinkedHashMap<>();
        // Read back, it stays a map; firebase-database hands back a List when the keys are mostly
        // consecutive from 0.
        if (json.isJsonArray()) {
            JsonArray items = json.getAsJsonArray();
            for (int i = 0; i < items.size(); i++) put(node, String.valueOf(i), toTree(items.get(i)));
        } else {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet())
                put(node, entry.getKey(), toTree(entry.getValue()));
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        if (value != null) node.put(key, value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }
}
