// Plain stand-in for firebase-auth-ktx's `Firebase.auth` (not served; a sign-in service, see
// FirebaseAuth): the stand-in FirebaseAuth on the served `Firebase` object.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
