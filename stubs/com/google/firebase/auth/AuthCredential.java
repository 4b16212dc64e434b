/*
 * Plain stand-in for firebase-auth's AuthCredential (a sign-in service, client not served; see
 * FirebaseAuth): what a provider hands FirebaseAuth.signInWithCredential; it names the user to sign in.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public abstract class AuthCredential {
    AuthCredential() {}

    abstract FirebaseUser signIn(FirebaseAuth auth) throws FirebaseException;
}
