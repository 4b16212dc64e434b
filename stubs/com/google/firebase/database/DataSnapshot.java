/*
 * Stand-in for firebase-database's DataSnapshot (not served; see FirebaseDatabase): the value of a
 * node of the in-process JSON tree when it was read. Nodes read as Map<String, Object>, whole
 * numbers as Long; getValue(Class) converts through Gson.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) return valueType.cast(value);
        // Gson sets private fields; firebase-database uses public fields or setters and a no-arg
        // constructor.
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }

    /** path may hold several keys split by '/'. */
    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.at(value, FirebaseDatabase.segments(path)));
    }
}
