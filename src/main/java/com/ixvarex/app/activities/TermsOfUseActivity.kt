/*
 * Shows terms of use read from a bundled asset and runs a Google sign-in that is turned into a
 * Firebase session, then sends the user to the next screen. The login button clears any earlier
 * Firebase and AuthUI session and starts the Google picker through resultLauncher. Its callback
 * saves the account's email and name to Storage and hands the account to
 * firebaseAuthWithGoogleAccount. That method signs into Firebase, saves the uid and reads the
 * user's node under "Users" once. It goes to HomeActivity only if that node exists and
 * checkIfUserExist also reports the email as known; otherwise it opens phone verification.
 */
package com.ixvarex.app.activities

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ixvarex.app.R
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.data.Storage
import com.ixvarex.app.databinding.ActivityTermsOfUseBinding
import com.ixvarex.app.models.GetUserDataResponseModel
import com.ixvarex.app.utils.ConnectivityStatusUtils
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TermsOfUseActivity : AppCompatActivity() {

    private var sharedPreferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private var database: FirebaseDatabase? = null
    /**
     * Inflated in onCreate; the sign-in callbacks change the progress indicator through it, so it
     * must be set before any result can arrive.
     */
    lateinit var binding: ActivityTermsOfUseBinding
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var databaseRef: DatabaseReference
    private val TAG = "TermsOfUseActivity"
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Created in onCreate; saveString is only called inside coroutines launched on lifecycleScope.
     */
    lateinit var localDb: Storage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTermsOfUseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        localDb = Storage(this)
        firebaseAnalytics = Firebase.analytics

        //database
        databaseRef = FirebaseDatabase.getInstance().reference
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail().build()

        // Only warns: the terms still load and the login button still works while offline.
        if (!ConnectivityStatusUtils.isConnected(this@TermsOfUseActivity))
            Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()

        val termsOfUseTextView = binding.termsOfUseText
        termsOfUseTextView.movementMethod = ScrollingMovementMethod()
        // Stays empty if the asset can't be read, so the text view then shows an empty string
        // rather than old content.
        var termsOfUseText = ""
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(assets.open("terms_of_use.txt")))
            // Joining with "\n" keeps the file's line breaks but drops a trailing newline.
            termsOfUseText = reader.readLines().joinToString("\n")
        } catch (e: IOException) {
            Toast.makeText(applicationContext, "Error reading terms of use file!", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Runs in finally, so the view is filled on both the success path and the IOException
            // path.
            termsOfUseTextView.text = termsOfUseText
        }


        // The options ask for an ID token for default_web_client_id; firebaseAuthWithGoogleAccount
        // needs that token to build the Firebase credential.
        mGoogleSignInClient = GoogleSignIn.getClient(this@TermsOfUseActivity, gso)
        val firebaseAuth = FirebaseAuth.getInstance()
        binding.loginButton.setOnClickListener {
            // Clears both sessions before each attempt, so a Firebase user left from an earlier
            // login can't carry into this sign-in.
            FirebaseAuth.getInstance().signOut()
            val authUi = AuthUI.getInstance()
            authUi.signOut(this@TermsOfUseActivity)
            //Register an event
            val bundle = Bundle()
            bundle.putString("signup_called", "SigningActivity")
            // Logged on each button press, before the picker opens, whether or not sign-in later
            // succeeds.
            firebaseAnalytics.logEvent("sign_up", bundle)
            val signInIntent = mGoogleSignInClient.signInIntent
            resultLauncher.launch(signInIntent)

        }
    }

    /**
     * Registered in a property initializer, so registration happens while the activity is being
     * constructed, before it is started, as the Activity Result API requires.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                try {
                    // Throws ApiException when sign-in failed. The catch below shows its status code.
                    val account = task.getResult(ApiException::class.java)
                    firebaseAuthWithGoogleAccount(account)
                    // Runs apart from the Firebase sign-in. A null email or name is saved as the
                    // text "null", since toString on a null value gives that string.
                    lifecycleScope.launch {
                        localDb.saveString("user_email", account.email.toString())
                        localDb.saveString("user_display_name", account.displayName.toString())
                    }

                } catch (e: ApiException) {
                    e.printStackTrace()
                    Toast.makeText(
                        this@TermsOfUseActivity,
                        String.format(getString(R.string.some_error_occurred_code_x), e.statusCode.toString()),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else if (result.resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(
                    this@TermsOfUseActivity,
                    getString(R.string.sha_error_please_contact_support),
                    Toast.LENGTH_SHORT
                ).show()
                FirebaseCrashlytics.getInstance()
                    .log("SHA Error. Please add app's SHA key in Project Settings. LOGIN won't work.");
            } else {
                // Any other code is put into the string's placeholder; for example a resultCode of
                // 5 is shown as "5".
                val codeErrorMessage = String.format(
                    getString(
                        R.string.some_error_occurred_code_x
                    ), result.resultCode.toString()
                )

                Toast.makeText(
                    this@TermsOfUseActivity,
                    codeErrorMessage,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    /**
     * Shows the progress indicator and exchanges the Google ID token for a Firebase credential. On
     * success it saves the uid and decides where to go next; on failure it signs out of both
     * Firebase and AuthUI so the next press starts clean.
     */
    private fun firebaseAuthWithGoogleAccount(account: GoogleSignInAccount) {
        binding.firebaseLoginProgressIndicator.visibility = View.VISIBLE
        val mAuth = FirebaseAuth.getInstance()

        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(this@TermsOfUseActivity) { task ->
                if (task.isSuccessful) {
                    lifecycleScope.launch {
                        localDb.saveString("firebase_user_id", mAuth.uid.toString())
                    }

                    // A single read, not a live listener, so later changes to the node don't run
                    // this routing again.
                    databaseRef.child("Users").child(mAuth.uid.toString()).addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(user: DataSnapshot) {
                            lifecycleScope.launch {
                                // The backend check runs on Dispatchers.Default and both results
                                // must be true. For example, if the node exists but the API
                                // returns status false, the user goes to phone verification.
                                val userExists = withContext(Dispatchers.Default) { checkIfUserExist(account.email.toString()) }
                                println("########### is user exists $userExists")
                                if (user.exists() && userExists) {
                                    binding.firebaseLoginProgressIndicator.visibility = View.INVISIBLE
                                    startActivity(Intent(this@TermsOfUseActivity, HomeActivity::class.java))
                                } else {
                                    binding.firebaseLoginProgressIndicator.visibility = View.INVISIBLE
                                    launchPhoneNoVerification(account.email.toString(), account.displayName.toString())
                                }
                                // Closes this screen after either route, so Back doesn't return to
                                // the terms.
                                finish()
                            }
                        }

                        // The indicator is hidden and the user stays here; the Firebase session
                        // made above is not signed out on this path.
                        override fun onCancelled(error: DatabaseError) {
                            binding.firebaseLoginProgressIndicator.visibility = View.INVISIBLE
                            Toast.makeText(this@TermsOfUseActivity, resources.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                        }
                    })
                    // Shown as soon as the read is started, before its result arrives.
                    Toast.makeText(this, "Email Verification Successful!", Toast.LENGTH_SHORT).show()

                } else {
                    binding.firebaseLoginProgressIndicator.visibility = View.INVISIBLE
                    println("############# ${task.exception}")
                    FirebaseAuth.getInstance().signOut()
                    val authUi = AuthUI.getInstance()
                    authUi.signOut(this@TermsOfUseActivity)
                    Toast.makeText(this, "Email Verification Failed!", Toast.LENGTH_SHORT).show()

                }
            }
    }

    /**
     * Passes the Google email and display name as extras under "verifiedEmail" and
     * "userDisplayName", then finishes this activity.
     */
    fun launchPhoneNoVerification(email: String, userName: String) {
        val intent = Intent(this, OtpVerifyActivity::class.java)
        intent.putExtra("verifiedEmail", email)
        intent.putExtra("userDisplayName", userName)
        startActivity(intent)
        finish()
    }

    /**
     * Returns the status field of the response for this email. Any exception from the call, such
     * as a network or parsing failure, is logged and turned into false, which sends the user to
     * phone verification.
     */
    suspend fun checkIfUserExist(emailID: String): Boolean {
        val apiInterface = ApiClient.client_2
        try {
            val dataModel: GetUserDataResponseModel = apiInterface.getUserWithEmail(emailID)
            val status = dataModel.status
            println("############## checkIfUserExist result $status")
            return status
        } catch (e: Exception) {
            Log.i(TAG, "get user with email failed $e")
            return false
        }
    }
}
