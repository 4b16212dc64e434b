// Stand-in for firebase-analytics-ktx's `Firebase.analytics` (that artifact is not served, and the
// served firebase-analytics 21.3.0 has no ktx package): hands on to the served FirebaseAnalytics of
// the default Firebase app.
package com.google.firebase.analytics.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
