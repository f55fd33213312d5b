package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseError. The in-memory database of this stand-in never fails a
 * read, so none is handed to a listener; the type is here for the listeners' onCancelled.
 */
public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
