// Stand-in for FirebaseUI's database module: the served firebase-ui-database needs Firebase
// Realtime Database, which no registry serves, so it is replaced together with it.
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

/**
 * Turns one child snapshot into the adapter's model.
 */
public interface SnapshotParser<T> {

    T parseSnapshot(DataSnapshot snapshot);
}
