/*
 * Plain stand-in for firebase-auth's FirebaseUser (a sign-in service, client not served; see
 * FirebaseAuth): a user of the in-process sign-in service.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseUser {
    private final String uid;
    private final String email;
    String phoneNumber;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Removes the account and signs it out. */
    public Task<Void> delete() {
        FirebaseAuth.getInstance().delete(this);
        return Tasks.forResult(null);
    }

    /** Gives this user the number the credential proves; a wrong code is refused. */
    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        try {
            // A number already held by another user is given anyway; firebase-auth refuses it as
            // in use.
            phoneNumber = PhoneAuthProvider.verifiedPhoneNumber(credential);
            return Tasks.forResult(null);
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }
}
