/*
 * Plain stand-in for firebase-auth's GoogleAuthProvider (a sign-in service, client not served; see
 * FirebaseAuth for how the id token names the account).
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {}

    /**
     * accessToken is ignored here, unlike firebase-auth.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential() {
            @Override
            FirebaseUser signIn(FirebaseAuth auth) throws FirebaseException {
                return auth.googleUser(idToken);
            }
        };
    }
}
