package com.google.firebase.database;

import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client and its server (no registry here serves the
 * Android client): one in-memory tree per process, reached from the root reference.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final TreeMap<String, Object> root = new TreeMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
