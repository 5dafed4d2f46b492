// Stand-in for the Firebase Realtime Database error type: the app only names it.
package com.google.firebase.database;

/**
 * Empty here; Firebase's error carries a code and message.
 */
public class DatabaseError {
}
