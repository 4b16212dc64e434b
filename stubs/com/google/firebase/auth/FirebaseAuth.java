/*
 * Plain stand-in for Firebase Authentication (com.google.firebase:firebase-auth): a sign-in service,
 * whose client is not served here. No network; users are kept in this process.
 * - Google: GoogleAuthProvider.getCredential(idToken, null) signs in the Google account the id token
 *   names. Convention: the run gives the account's email address as its id token (what the Google
 *   sign-in result it hands the app holds). The uid comes from it: the first 28 characters of the
 *   base64url SHA-256 of the lower-cased address, so one account always gets one uid. A token that
 *   is not an email address is refused.
 * - Phone: PhoneAuthProvider "sends" a code the run reads with PhoneAuthProvider.getLastSentCode().
 *   With the right code, signInWithCredential signs in the user holding that number (a new one if
 *   none) and FirebaseUser.updatePhoneNumber gives the number to the signed-in user; a wrong code is
 *   refused with a FirebaseException.
 * Results are play-services Tasks (their listeners run on the main thread). reset() forgets everyone.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Forgets every user and sent code (for tests and the start command). */
    public static void reset() {
        instance.users.clear();
        instance.currentUser = null;
        PhoneAuthProvider.forgetCodes();
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @Nullable
    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * The task is already finished when it is returned, unlike firebase-auth's, which completes
     * after a server round trip.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            FirebaseUser user = credential.signIn(this);
            currentUser = user;
            return Tasks.forResult(() -> user);
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Any name@domain string passes; firebase-auth instead has Google's servers check a signed id
     * token.
     */
    FirebaseUser googleUser(String idToken) throws FirebaseException {
        if (idToken == null || !idToken.matches("[^@\\s]+@[^@\\s]+")) {
            throw new FirebaseException("The supplied auth credential is malformed: " + idToken);
        }
        String email = idToken.toLowerCase(Locale.ROOT);
        FirebaseUser user = users.get(uidFor(email));
        if (user == null) {
            user = new FirebaseUser(uidFor(email), email);
            users.put(user.getUid(), user);
        }
        return user;
    }

    FirebaseUser phoneUser(String phoneNumber) {
        for (FirebaseUser user : users.values()) {
            if (phoneNumber.equals(user.getPhoneNumber())) return user;
        }
        FirebaseUser user = new FirebaseUser(uidFor(phoneNumber), null);
        user.phoneNumber = phoneNumber;
        users.put(user.getUid(), user);
        return user;
    }

    void delete(FirebaseUser user) {
        users.remove(user.getUid());
        if (currentUser == user) currentUser = null;
    }

    private static String uidFor(String accountId) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(accountId.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().encodeToString(hash).substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
