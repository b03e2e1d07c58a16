// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database and its server are not to be had
// here): a small in-memory database. It starts empty and holds what setValue writes; a listener fires at once with
// the current value at its path and again on every change at, above or below that path, until it is removed.
package com.google.firebase.database;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    Object get(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) {
                node.put(keys[i], new HashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(keys[i]);
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], copy(value));
        }
        for (Map.Entry<String, ValueEventListener> listener : new ArrayList<>(listeners)) {
            String at = listener.getKey();
            if (at.equals(path) || path.startsWith(at + "/") || at.startsWith(path + "/")) {
                // Fires on every write at, above or below the path, even when the value is
                // unchanged; the real database fires only when the data changes.
                listener.getValue().onDataChange(new DataSnapshot(get(at)));
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        // The first callback comes before listen returns; in the real database it arrives later on
        // the main thread.
        listener.onDataChange(new DataSnapshot(get(path)));
    }

    void unlisten(String path, ValueEventListener listener) {
        listeners.remove(new AbstractMap.SimpleEntry<>(path, listener));
    }

    /** Maps are copied, so the stored tree is the database's own and a later write below them can change it. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return map;
    }
}
