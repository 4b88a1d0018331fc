// Stand-in for Firebase Realtime Database (not served by any registry): the callback for value
// changes at a location of the in-memory tree.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
