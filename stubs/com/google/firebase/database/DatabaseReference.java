/* Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process tree (see FirebaseDatabase). */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** As Firebase does, hands the listener the current data later on the main thread. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        database.listeners(path).add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (database.listeners(path).contains(listener)) {
                    listener.onDataChange(database.snapshot(path));
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners(path).remove(listener);
    }
}
