/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): a small in-process tree read
 * once from the classpath file firebase/database.json. Nothing writes to it, so a listener gets the data once.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final JSONObject root;
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    private FirebaseDatabase(JSONObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream("firebase/database.json");
            try {
                // A malformed file fails the first getInstance with IllegalStateException;
                // Firebase reads no such file.
                instance = new FirebaseDatabase(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    List<ValueEventListener> listeners(String path) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        return list;
    }

    DataSnapshot snapshot(String path) {
        DataSnapshot snapshot = new DataSnapshot(null, root);
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            snapshot = snapshot.child(part);
        }
        return snapshot;
    }
}
