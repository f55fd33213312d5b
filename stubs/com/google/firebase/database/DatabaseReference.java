package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase's DatabaseReference: a path into the in-memory tree of
 * {@link FirebaseDatabase}. Values are Strings, Booleans, Longs, Doubles, or Maps of them.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** The last part of the path, or null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Writes the value at this path, creating the nodes above it; null removes it. */
    public void setValue(Object value) {
        // This writes at once and returns nothing, whereas Firebase returns a Task<Void> that
        // completes later.
        synchronized (database) {
            if (path.isEmpty()) {
                database.root.clear();
                if (value instanceof Map) {
                    database.root.putAll(copyNode((Map<?, ?>) value));
                }
                return;
            }
            String[] parts = path.split("/");
            TreeMap<String, Object> node = database.root;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = node.get(parts[i]);
                if (!(next instanceof TreeMap)) {
                    if (value == null) {
                        return;
                    }
                    next = new TreeMap<String, Object>();
                    node.put(parts[i], next);
                }
                node = (TreeMap<String, Object>) next;
            }
            Object stored = copy(value);
            if (stored == null) {
                node.remove(parts[parts.length - 1]);
                prune(database.root, parts, 0);
            } else {
                node.put(parts[parts.length - 1], stored);
            }
        }
    }

    /**
     * Hands a snapshot of the value at this path to the listener on the main thread, after this
     * call has returned, as Firebase does once the data has arrived.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                synchronized (database) {
                    DataSnapshot here = new DataSnapshot(null, database.root).child(path);
                    snapshot = new DataSnapshot(here.getKey(), here.getValue());
                }
                listener.onDataChange(snapshot);
            }
        });
    }

    // Removes the nodes along the path that the removal left empty, as Firebase keeps no empty node.
    private static boolean prune(TreeMap<String, Object> node, String[] parts, int depth) {
        if (depth < parts.length - 1) {
            Object next = node.get(parts[depth]);
            if (next instanceof TreeMap && prune((TreeMap<String, Object>) next, parts, depth + 1)) {
                node.remove(parts[depth]);
            }
        }
        return node.isEmpty();
    }

    static Object copy(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> node = copyNode((Map<?, ?>) value);
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        // Other objects are stored as they are, whereas Firebase turns a bean into a Map of its
        // getters.
        return value;
    }

    private static TreeMap<String, Object> copyNode(Map<?, ?> map) {
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                node.put(entry.getKey().toString(), child);
            }
        }
        return node;
    }
}
