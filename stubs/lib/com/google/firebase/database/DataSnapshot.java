// Stand-in for Firebase Realtime Database (not served by any registry): an immutable copy of one
// location of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * The data as a String, Long, Double, Boolean or Map of those; null when the location is
     * empty.
     */
    public Object getValue() {
        return ValueMapper.toPlain(value);
    }

    /**
     * The data mapped onto the given type: a boxed primitive, String, Map, or an object with a
     * no-arg constructor whose setters or fields are named like the keys.
     */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(value, valueType);
    }

    /**
     * The direct children in key order; none for an empty location or a plain value.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
