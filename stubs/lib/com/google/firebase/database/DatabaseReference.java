// Stand-in for Firebase Realtime Database (not served by any registry): a location in the
// in-memory tree kept by FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private final DataTree tree;
    private final List<String> path;

    DatabaseReference(DataTree tree, List<String> path) {
        this.tree = tree;
        this.path = path;
    }

    /**
     * The location at the given relative path; "a/b" goes two levels down.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new DatabaseReference(tree, Collections.unmodifiableList(childPath));
    }

    /**
     * A child under a new unique key; keys made later sort after keys made earlier.
     */
    public DatabaseReference push() {
        return child(PushKeys.next());
    }

    /**
     * The last part of the path, or null at the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Stores the value here, replacing what was there: strings, numbers, booleans, maps, lists and
     * objects (through their public getters and fields). Null deletes the location.
     */
    public Task<Void> setValue(Object value) {
        tree.set(path, ValueMapper.toTree(value));
        // Done at once; the real Task completes only once the server has the write.
        return Tasks.forResult(null);
    }

    /**
     * The listener hears the current value, then every change at or below this location.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        tree.removeListener(path, listener);
    }
}
