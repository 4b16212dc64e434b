/*
 * Plain stand-in for FirebaseUI's AuthUI (com.firebaseui:firebase-ui-auth; served, but its code
 * needs firebase-auth, which is not): signOut signs the stand-in FirebaseAuth out.
 */
package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public final class AuthUI {
    private static final AuthUI instance = new AuthUI();

    private AuthUI() {}

    public static AuthUI getInstance() {
        return instance;
    }

    /**
     * Signs out only FirebaseAuth; FirebaseUI's also signs out identity providers.
     */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }
}
