/* Plain stand-in for firebase-auth's AuthResult (a sign-in service, client not served; see FirebaseAuth). */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
