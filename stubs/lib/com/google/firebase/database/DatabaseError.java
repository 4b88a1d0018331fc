// Stand-in for Firebase Realtime Database (not served by any registry). The in-memory tree never
// refuses a read, so no error is ever made; the type is here for ValueEventListener.onCancelled.
package com.google.firebase.database;

public final class DatabaseError {

    private DatabaseError() {
    }
}
