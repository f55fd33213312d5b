package com.google.firebase.database;

/** Stand-in for Firebase's ValueEventListener: what a read hands its result to. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
