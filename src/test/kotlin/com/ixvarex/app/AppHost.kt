package com.ixvarex.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.ixvarex.app.activities.placesBaseUrl
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.stubs.BackendServer
import com.ixvarex.stubs.PlacesServer
import com.ixvarex.stubs.VisionServer
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host's part for runs and tests: the stand-in servers, the settings that point the app at them, launching screens. */
object AppHost {
    const val VISION_KEY = "local-vision-key"
    lateinit var backend: BackendServer

    /** Starts the backend, Places and vision stand-ins on 127.0.0.1 and points the app's settings at them. */
    fun startServers() {
        FirebaseDatabase.reset()
        FirebaseAuth.reset()
        backend = BackendServer().also { ApiClient.baseUrl = it.start() }
        placesBaseUrl = PlacesServer().start()
        val visionUrl = VisionServer(VISION_KEY).start()
        FirebaseDatabase.getInstance().reference.child("Extras").child("az_k9")
            .setValue(mapOf("k" to VISION_KEY, "ur" to visionUrl))
    }

    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Runs the main looper (and its clock) until the condition holds: replies of the servers, OCR and the like. */
    fun waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle(20)
        }
        return condition()
    }

    /** The value under the path in the database stand-in, read as the app reads it (a single-value listener). */
    fun db(vararg path: String): Any? {
        var value: Any? = null
        path.fold(FirebaseDatabase.getInstance().reference) { ref, key -> ref.child(key) }
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
        idle()
        return value
    }

    /** Signs a Google account in through the auth stand-in, as the terms screen does; returns its uid. */
    fun signIn(email: String): String {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(email, null))
        idle()
        return FirebaseAuth.getInstance().uid!!
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /** Launches the activity that `from` started last, as the system would. */
    fun follow(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** The texts a user sees on the activity's screen. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}
