/*
 * Signs a user in with Google, trades the returned ID token for a Firebase credential, and then
 * routes them by two checks: a one-time read of Users/<Firebase uid> in the Realtime Database, and
 * a remote API lookup by email. Control runs from the button in onCreate through resultLauncher to
 * firebaseAuthWithGoogleAccount, which calls checkIfUserExist off the main thread. Users who pass
 * both checks go to HomeActivity and everyone else goes to TermsOfUseActivity. A second path lets
 * the user pick a language code, store it in default shared preferences and restart the app from
 * SplashActivity.
 */
package com.ixvarex.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ixvarex.app.R
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.databinding.ActivitySignInBinding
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val AUTH_REQUEST_CODE: Int = 231

class SignInActivity : AppCompatActivity() {

    /**
     * Root database reference set in onCreate; firebaseAuthWithGoogleAccount builds the Users path
     * from it, so it must not be read before onCreate runs.
     */
    private lateinit var databaseRef: DatabaseReference
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var mAuth: FirebaseAuth? = null
    /**
     * Built in onCreate from the sign-in options there; the button click reads its signInIntent.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Inflated at the start of onCreate; every progress-bar change below goes through it.
     */
    lateinit var binding: ActivitySignInBinding

    private val TAG = "SignInActivity"

    //register google login result
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The returned task holds the picked account; getResult rethrows a failure as
            // ApiException, which the catch below handles.
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)!!
                firebaseAuthWithGoogleAccount(account)
            } catch (e: ApiException) {
                // Google Sign In failed
                e.printStackTrace()
                // The numeric status code is turned into text and passed as the format argument of
                // the error string.
                Toast.makeText(
                    this,
                    getString(R.string.some_error_occurred_code_x).format(e.statusCode.toString()),
                    Toast.LENGTH_SHORT
                ).show()
            }

            //sign in was cancelled, usually because the app's SHA key is missing
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(
                this,
                getString(R.string.sha_error_please_contact_support),
                Toast.LENGTH_SHORT
            ).show()
            // A Crashlytics log line is not sent alone; it is attached to the next crash or
            // non-fatal report.
            FirebaseCrashlytics.getInstance()
                .log("SHA Error. Please add app's SHA key in Project Settings. LOGIN won't work.")
        } else {
            // Any other result code is shown as is, e.g. a result code of 2 is formatted in as
            // "2".
            val codeErrorMessage =
                getString(R.string.some_error_occurred_code_x).format(result.resultCode.toString())
            Toast.makeText(
                this,
                codeErrorMessage,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated and set before any view below is touched.
        binding = ActivitySignInBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //firebase  initialization
        firebaseAnalytics = Firebase.analytics

        databaseRef = FirebaseDatabase.getInstance().reference
        // Without this movement method, links in the privacy notice text would not respond to
        // taps.
        binding.privacyNotice.movementMethod = LinkMovementMethod.getInstance()
        binding.btnChangeAppLang.setOnClickListener {
            changeAppLanguage()
        }

        // requestEmail is what fills account.email, which checkIfUserExist later looks up.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        // Only warns; setup continues and the sign-in button still works offline.
        if (!ConnectivityStatusUtils.isConnected(this)) {
            Toast.makeText(
                this,
                resources.getString(R.string.no_internet),
                Toast.LENGTH_SHORT
            ).show()
        }
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        //google sign in button
        binding.googleSigninButton.setOnClickListener {

            //sign out old users if any
            FirebaseAuth.getInstance().signOut()
            // The AuthUI sign-out returns a task that is not awaited, so it may still be running
            // when the account picker opens.
            AuthUI.getInstance()
                .signOut(this)

            //log active user event
            val params = Bundle()
            params.putString("signup_called", "SigningActivity")
            // The "sign_up" event is logged on every button press, whether the user later lands on
            // Home or Terms of Use.
            firebaseAnalytics.logEvent("sign_up", params)
            val signInIntent = mGoogleSignInClient.signInIntent
            // The outcome arrives in the resultLauncher callback above, not here.
            resultLauncher.launch(signInIntent)
        }
    }


    /**
     * Shows the progress bar, then every branch below hides it again before showing a toast.
     */
    private fun firebaseAuthWithGoogleAccount(account: GoogleSignInAccount) {
        binding.signInProgressBar.visibility = View.VISIBLE
        System.out.println("############# inside here 0----")
        val firebaseAuth = FirebaseAuth.getInstance()
        // The ID token is only present because the sign-in options in onCreate request it with
        // default_web_client_id; no access token is passed.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                // Reads the node at Users/<uid> once, without keeping a live listener.
                databaseRef.child("Users").child(firebaseAuth.uid.toString())
                    .addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(snapshot: DataSnapshot) {
                            // lifecycleScope runs on the main thread and is cancelled if the
                            // activity is destroyed, so the UI updates below are skipped in that
                            // case.
                            lifecycleScope.launch {

                                val userExists =
                                    withContext(Dispatchers.Default) {
                                        // If account.email is null, toString() sends the text
                                        // "null" to the lookup.
                                        checkIfUserExist(account.email.toString())
                                    }

                                // Both checks must pass. For example, a database record with an
                                // API status of false still leads to Terms of Use.
                                if (snapshot.exists() && userExists) {
                                    binding.signInProgressBar.visibility = View.INVISIBLE
                                    Toast.makeText(
                                        this@SignInActivity,
                                        resources.getString(R.string.login_successful),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    startActivity(
                                        Intent(
                                            this@SignInActivity,
                                            HomeActivity::class.java
                                        )
                                    )

                                } else {
                                    binding.signInProgressBar.visibility = View.INVISIBLE
                                    Toast.makeText(
                                        this@SignInActivity,
                                        "User Not found Register Account",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    startActivity(
                                        Intent(
                                            this@SignInActivity, TermsOfUseActivity::class.java
                                        )
                                    )
                                }
                                // Runs after either branch, so pressing back from the next screen
                                // does not return here.
                                finish()
                            }
                        }

                        // The user stays on this screen, still signed in to Firebase, and can
                        // press the button again.
                        override fun onCancelled(error: DatabaseError) {
                            binding.signInProgressBar.visibility = View.INVISIBLE
                            Toast.makeText(
                                this@SignInActivity,
                                resources.getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    })
            } else {
                // Firebase rejected the credential; nothing has been read from the database.
                binding.signInProgressBar.visibility = View.INVISIBLE
                Toast.makeText(this, resources.getString(R.string.login_failed), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Shows a spinner dialog of language names and saves the matching code on confirmation.
     */
    private fun changeAppLanguage(){
        // HashMap keeps no order, so the spinner order of the three names is not fixed.
        val languagesWithCodes : MutableMap<String, String> = HashMap<String, String>()
        languagesWithCodes.put("Arabic", "ar")
        languagesWithCodes.put("English", "en")
        languagesWithCodes.put("Hindi", "hi")
        //Add more languages here with their respective Codes

        val languages= languagesWithCodes.keys.toTypedArray()

        // A null root is passed because the dialog, not a parent view, hosts this layout.
        val alertDialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_change_app_language, null)
        val spinner = alertDialogView.findViewById<Spinner>(R.id.spinner_changeAppLang)
        spinner.adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, languages)

        val alertDialog = AlertDialog.Builder(this)
            .setTitle("Select Language")
            .setView(alertDialogView)
            .setPositiveButton("Change Language") { dialog, which ->
                //if user selects something from the spinner, it will be selected in this obj.
                val selectedItem : String= spinner.selectedItem.toString()

                // Stores the code for the chosen name, e.g. choosing "Hindi" stores "hi" under
                // appLanguage.
                PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putString("appLanguage", languagesWithCodes[selectedItem])
                    .apply()

                startActivity(Intent(this, SplashActivity::class.java))
                // finishAffinity closes every activity in this task, so the splash screen restarts
                // the app from a fresh stack.
                finishAffinity()
            }.setNegativeButton("Cancel") { dialog, which ->
                dialog.dismiss()
        }.create()

        alertDialog.show()
    }


    /**
     * Returns the status field of the email lookup. Any exception, network failures included, is
     * logged and gives false, which routes the user to Terms of Use.
     */
    suspend fun checkIfUserExist(emailID: String) : Boolean {
        var result = false
        try {
            val response = ApiClient.client_2.getUserWithEmail(emailID)
            result = response.status
            println("############## checkIfUserExist result $result")
        } catch (e : Exception) {
            Log.i(TAG, "get user with email failed $e")
        }
        return result
    }
    /**
     * Ends this activity directly instead of calling the superclass handler.
     */
    override fun onBackPressed() {
        println("############## finish called")
        finish()
    }
}
