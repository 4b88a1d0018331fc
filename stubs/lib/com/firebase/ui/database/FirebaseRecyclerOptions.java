// Stand-in for FirebaseUI's database module: the served firebase-ui-database needs Firebase
// Realtime Database, which no registry serves, so it is replaced together with it.
package com.firebase.ui.database;

import com.google.firebase.database.DatabaseReference;

/**
 * Which location a FirebaseRecyclerAdapter lists and how it parses each child.
 */
public final class FirebaseRecyclerOptions<T> {

    final DatabaseReference query;
    final SnapshotParser<T> parser;

    private FirebaseRecyclerOptions(DatabaseReference query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    public static final class Builder<T> {

        private DatabaseReference query;
        private SnapshotParser<T> parser;

        public Builder<T> setQuery(DatabaseReference query, SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            if (query == null || parser == null) {
                throw new IllegalStateException("setQuery must be called before build");
            }
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}
