// Stand-in for Firebase Realtime Database (not served by any registry): an in-memory tree in the
// app's process. Writes change the tree at once; listeners hear about changes on the main looper.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final DataTree tree = new DataTree();

    private FirebaseDatabase() {
    }

    /**
     * Unlike Firebase, needs no initialized FirebaseApp.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * The root of the tree.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference(tree, Collections.<String>emptyList());
    }
}
