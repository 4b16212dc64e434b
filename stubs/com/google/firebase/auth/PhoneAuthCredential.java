/*
 * Plain stand-in for firebase-auth's PhoneAuthCredential (a sign-in service, client not served; see
 * FirebaseAuth): a verification id with the code the user typed.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    FirebaseUser signIn(FirebaseAuth auth) throws FirebaseException {
        return auth.phoneUser(PhoneAuthProvider.verifiedPhoneNumber(this));
    }
}
