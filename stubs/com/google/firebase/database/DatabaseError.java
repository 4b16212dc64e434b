/*
 * Stand-in for firebase-database's DatabaseError (not served; see FirebaseDatabase). The in-process
 * tree has no server to refuse a read or a write, so no error is ever made: listeners get null.
 */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {}
}
