// Stand-in for Firebase Realtime Database's error (see FirebaseDatabase): the in-memory database never cancels a
// listener, so none is made.
package com.google.firebase.database;

/**
 * Empty here; the real one carries a code and message.
 */
public class DatabaseError {
}
