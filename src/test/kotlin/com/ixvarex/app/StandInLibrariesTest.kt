/*
 * Checks the Firebase database and sign-in classes the app runs against in tests. The database
 * tests show that writes are kept and are readable by chained child or by slash path, that numbers
 * come back as Long, and that deleting a node's only child removes the node. The sign-in tests
 * show how the uid is tied to the email and how a sent phone code is accepted. The read helper
 * returns a snapshot only after the main looper has delivered the listener's callback.
 */
package com.ixvarex.app

import android.os.Looper
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.ixvarex.app.models.GiveFeedbackRequestModel
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stand-ins for Firebase's database and sign-in: data kept, Google and phone sign-in. */
@RunWith(RobolectricTestRunner::class)
class StandInLibrariesTest {
    /**
     * Listeners and completion callbacks run on the main looper, so nothing is delivered until
     * this runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun read(ref: DatabaseReference): DataSnapshot {
        var read: DataSnapshot? = null
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { read = snapshot }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        // Throws a NullPointerException if the callback did not arrive while idling.
        return read!!
    }

    @Test
    fun databaseKeepsWritesAndStartsEmpty() {
        // reset clears the data, so this test starts empty whatever earlier tests wrote.
        FirebaseDatabase.reset()
        val root = FirebaseDatabase.getInstance().reference
        assertFalse(read(root).exists())
        root.child("Extras").setValue(mapOf("az_k9" to mapOf("k" to "key-1", "ur" to "http://127.0.0.1:8081/vision/v1.0"),
            "Coupons" to mapOf("GIFT7" to mapOf("used" to false, "use_count" to 2, "by" to "Ann", "valid_days" to 7.0))))

        assertEquals("http://127.0.0.1:8081/vision/v1.0", read(root.child("Extras").child("az_k9")).child("ur").getValue(String::class.java))
        val coupon = read(root.child("Extras/Coupons/GIFT7"))
        // An Int 2 and a Double 7.0 are both read back as Long, as 2 and 7.
        assertEquals(listOf<Any>(false, 2L, "Ann", 7L), listOf("used", "use_count", "by", "valid_days").map { coupon.child(it).value })
        assertFalse(read(root.child("Extras/Coupons/NOPE")).exists())

        // Keys may hold characters such as "*".
        root.child("Users").child("u1").child("API").child("4*2025").child("ocr").setValue(1)
        val count = read(root.child("Users/u1/API/4*2025/ocr")).value as Long
        // Read-modify-write: the value 1 is read back and 2 is written.
        root.child("Users/u1/API/4*2025/ocr").setValue(count + 1)
        var written = false
        // The model is stored as a map of its three properties, and the completion listener gets a
        // null error once the write is done.
        root.child("UsersFeedbacks/u1/UserFeedback/now").setValue(GiveFeedbackRequestModel("Ann", "Clear voice", "u1")) { error, _ -> written = error == null }
        idle()
        assertTrue(written)
        assertEquals(2L, read(root.child("Users/u1/API/4*2025/ocr")).value)
        assertEquals(mapOf("name" to "Ann", "message" to "Clear voice", "from" to "u1"), read(root.child("UsersFeedbacks/u1/UserFeedback/now")).value)
        // Removing the only user leaves Users empty, so that node no longer exists.
        root.child("Users/u1").setValue(null)
        assertFalse(read(root.child("Users")).exists())
    }

    @Test
    fun googleAccountSignsInAndOnlyTheSentPhoneCodeIsAccepted() {
        // reset clears every account and signs out.
        FirebaseAuth.reset()
        val auth = FirebaseAuth.getInstance()
        // The uid is tied to the email in the token: a second email gets a new uid, the token
        // "no-token" fails, and the first email with a capital first letter maps back to the first
        // uid.
        assertTrue(auth.signInWithCredential(GoogleAuthProvider.getCredential("ann@example.com", null)).isSuccessful)
        val ann = auth.uid!!
        assertEquals("ann@example.com", auth.currentUser!!.email)
        auth.signInWithCredential(GoogleAuthProvider.getCredential("bob@example.com", null))
        assertNotEquals(ann, auth.uid)
        assertTrue(auth.signInWithCredential(GoogleAuthProvider.getCredential("no-token", null)).exception is FirebaseException)
        auth.signInWithCredential(GoogleAuthProvider.getCredential("Ann@example.com", null))
        assertEquals(ann, auth.uid)

        var verificationId = ""
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber("+15550100")
            .setTimeout(60L, TimeUnit.SECONDS).setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                override fun onVerificationFailed(exception: FirebaseException) {}
                override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) { verificationId = id }
            }).build())
        idle()
        val code = PhoneAuthProvider.getLastSentCode()
        // Picks a code that always differs from the real one.
        val wrong = if (code == "000000") "000001" else "000000"
        val user = auth.currentUser!!
        // A wrong code fails with FirebaseException and leaves the number unset.
        assertTrue(user.updatePhoneNumber(PhoneAuthProvider.getCredential(verificationId, wrong)).exception is FirebaseException)
        assertEquals(null, user.phoneNumber)
        assertTrue(user.updatePhoneNumber(PhoneAuthProvider.getCredential(verificationId, code)).isSuccessful)
        auth.signOut()
        // After sign-out, the phone credential alone signs back into the first account, which now
        // has the number.
        assertTrue(auth.signInWithCredential(PhoneAuthProvider.getCredential(verificationId, code)).isSuccessful)
        assertEquals(listOf(ann, "+15550100"), listOf(auth.uid, auth.currentUser!!.phoneNumber))
    }
}
