// Stand-in for the Firebase Realtime Database client's GenericTypeIndicator: a subclass names the
// type that DataSnapshot.getValue gives.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
