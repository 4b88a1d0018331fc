// Stand-in for FirebaseUI's database module: the served firebase-ui-database needs Firebase
// Realtime Database, which no registry serves, so it is replaced together with it.
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists the children of a database location, in key order, while listening (between
 * startListening and stopListening). Changes reach the RecyclerView as item inserts, changes and
 * removals.
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            update(snapshot);
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };
    private boolean listening;

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (!listening) {
            listening = true;
            options.query.addValueEventListener(listener);
        }
    }

    /**
     * Stops listening and empties the list.
     */
    public void stopListening() {
        if (listening) {
            listening = false;
            options.query.removeEventListener(listener);
            snapshots.clear();
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, items.get(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    /**
     * Children are in key order in both lists, so the old list is walked against the new one.
     */
    private void update(DataSnapshot parent) {
        List<DataSnapshot> children = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (DataSnapshot child : parent.getChildren()) {
            children.add(child);
            keys.add(child.getKey());
        }
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            if (!keys.contains(snapshots.get(i).getKey())) {
                snapshots.remove(i);
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
        for (int i = 0; i < children.size(); i++) {
            DataSnapshot child = children.get(i);
            if (i >= snapshots.size() || !snapshots.get(i).getKey().equals(child.getKey())) {
                snapshots.add(i, child);
                items.add(i, options.parser.parseSnapshot(child));
                notifyItemInserted(i);
            } else if (!Objects.equals(snapshots.get(i).getValue(), child.getValue())) {
                snapshots.set(i, child);
                items.set(i, options.parser.parseSnapshot(child));
                notifyItemChanged(i);
            }
        }
    }
}
