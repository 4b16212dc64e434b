/*
 * Stand-in for firebase-database's DatabaseReference (not served; see FirebaseDatabase): a path in
 * the in-process JSON tree. Writes take effect at once; completion and value listeners are called
 * on the main thread, the value read when the listener is called.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** pathString may hold several keys split by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.segments(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** Writes value here (null removes the node). */
    public Task<Void> setValue(Object value) {
        database.write(path, FirebaseDatabase.toTree(FirebaseDatabase.GSON.toJsonTree(value)));
        // The task is already finished; firebase-database's completes once the server confirms the
        // write.
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        database.mainThread.post(() -> listener.onComplete(null, this));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.mainThread.post(() -> listener.onDataChange(new DataSnapshot(database.read(path))));
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
