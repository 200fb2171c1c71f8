// Stand-in for the Firebase Realtime Database, server and client in one, which no registry reachable
// here serves: one in-memory tree of maps with String keys and String, Long, Double or Boolean
// leaves. Listeners hear of children as the real client tells them, posted to the main Looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole tree; a map is never changed once stored, a write stores new maps on its path. */
    private Object root;
    private final List<SimpleEntry<List<String>, ChildEventListener>> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeIf(String::isEmpty);
        return new DatabaseReference(this, segments);
    }

    synchronized void listen(List<String> path, ChildEventListener listener) {
        listeners.add(new SimpleEntry<>(path, listener));
        tell(listener, new TreeMap<>(), children(path));
    }

    synchronized void unlisten(ChildEventListener listener) {
        listeners.removeIf(entry -> entry.getValue() == listener);
    }

    synchronized void write(List<String> path, Object value) {
        List<TreeMap<String, Object>> before = new ArrayList<>();
        for (SimpleEntry<List<String>, ChildEventListener> entry : listeners) {
            before.add(children(entry.getKey()));
        }
        root = put(root, path, 0, normalize(value));
        for (int i = 0; i < listeners.size(); i++) {
            SimpleEntry<List<String>, ChildEventListener> entry = listeners.get(i);
            tell(entry.getValue(), before.get(i), children(entry.getKey()));
        }
    }

    /** Posts what turns before into after, child by child in key order. */
    private static void tell(ChildEventListener listener, TreeMap<String, Object> before, TreeMap<String, Object> after) {
        TreeMap<String, Object> keys = new TreeMap<>(before);
        keys.putAll(after);
        Handler main = new Handler(Looper.getMainLooper());
        for (String key : keys.keySet()) {
            Object old = before.get(key);
            Object now = after.get(key);
            String previous = after.lowerKey(key);
            if (old == null) {
                main.post(() -> listener.onChildAdded(new DataSnapshot(key, now), previous));
            } else if (now == null) {
                main.post(() -> listener.onChildRemoved(new DataSnapshot(key, old)));
            } else if (!old.equals(now)) {
                main.post(() -> listener.onChildChanged(new DataSnapshot(key, now), previous));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private TreeMap<String, Object> children(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node instanceof Map ? (TreeMap<String, Object>) node : new TreeMap<>();
    }

    /** The node with value at path; an empty map is no node, as in the real database. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(copy.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            copy.remove(path.get(depth));
        } else {
            copy.put(path.get(depth), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            ((Map<String, Object>) value).forEach((key, child) -> {
                Object normalized = normalize(child);
                if (normalized != null) {
                    node.put(key, normalized);
                }
            });
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
    }
}
