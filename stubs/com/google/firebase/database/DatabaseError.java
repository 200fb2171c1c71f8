// Stand-in for the Firebase Realtime Database client's error. The in-memory database of
// FirebaseDatabase has no rules and is always reachable, so it never cancels a listener.
package com.google.firebase.database;

public abstract class DatabaseError {
    public abstract String getMessage();
}
