// Stand-in for Firebase Realtime Database (not served by any registry): the in-memory tree itself
// and the listeners registered on its locations.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Inner nodes are TreeMaps in key order; leaves are String, Long, Double or Boolean. Empty nodes
 * are not kept.
 */
final class DataTree {

    /**
     * Keys that are whole numbers come first, in numeric order; the others follow in string order.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long indexA = asIndex(a);
            Long indexB = asIndex(b);
            if (indexA != null && indexB != null) {
                int byNumber = indexA.compareTo(indexB);
                return byNumber != 0 ? byNumber : a.compareTo(b);
            }
            if (indexA != null) {
                return -1;
            }
            if (indexB != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static Long asIndex(String key) {
        if (!key.matches("-?[0-9]{1,10}")) {
            return null;
        }
        long number = Long.parseLong(key);
        return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE ? number : null;
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        boolean active = true;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    /**
     * The tree lives only in this process, so data is lost when the app stops and is never shared
     * with other devices, unlike the Realtime Database, which keeps it on the server and syncs it.
     */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private Handler mainHandler;

    /**
     * No registration ever gets onCancelled here, whereas the Realtime Database calls it when its
     * security rules refuse the read.
     */
    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        deliver(registration, ValueMapper.copy(valueAt(path)));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    /**
     * Replaces the node at path (null removes it), then tells every listener whose location's value
     * changed.
     */
    synchronized void set(List<String> path, Object value) {
        List<Object> before = new ArrayList<>();
        for (Registration registration : registrations) {
            before.add(ValueMapper.copy(valueAt(registration.path)));
        }
        root = withValue(root, path, 0, value);
        for (int i = 0; i < registrations.size(); i++) {
            Registration registration = registrations.get(i);
            Object after = ValueMapper.copy(valueAt(registration.path));
            if (!Objects.equals(before.get(i), after)) {
                deliver(registration, after);
            }
        }
    }

    private Object valueAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object withValue(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? (TreeMap<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
        String key = path.get(depth);
        Object child = withValue(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private void deliver(final Registration registration, final Object value) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        final String key = registration.path.isEmpty()
                ? null : registration.path.get(registration.path.size() - 1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(new DataSnapshot(key, value));
                }
            }
        });
    }
}
