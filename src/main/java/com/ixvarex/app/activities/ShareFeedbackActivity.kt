/*
 * Collects a feedback message and sends it two ways at once: a REST call through ApiClient, and a
 * write to the Firebase Realtime Database under the signed-in user's uid. The user name and id
 * come from local Storage in a coroutine started at creation and are kept in package-level
 * variables that the submit handler reads. Submitting first checks that the text field is not
 * empty, then shows the loading view. Each async callback hides the loading view on its own. Only
 * a successful Firebase write closes the screen.
 */
package com.ixvarex.app.activities

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.ixvarex.app.R
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.data.Storage
import com.ixvarex.app.databinding.ActivityShareFeedbackBinding
import com.ixvarex.app.models.GiveFeedbackRequestModel
import com.ixvarex.app.models.GiveFeedbackResponseModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

import java.util.Calendar

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val TAG = "ShareFeedbackActivity"
/**
 * Package-level mutable values that hold "Not set" until the onCreate coroutine replaces them with
 * the stored value or "NotSet"; the submit handler reads whatever they hold at click time.
 */
var userId = "Not set"
var userName = "Not set"

class ShareFeedbackActivity : AppCompatActivity() {
    private lateinit var binding: ActivityShareFeedbackBinding
    private lateinit var localDb: Storage

    private lateinit var database: FirebaseDatabase
    private lateinit var databaseRef: DatabaseReference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(findViewById(R.id.toolbar))
        localDb = Storage(this)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        database = FirebaseDatabase.getInstance()
        databaseRef = database.reference

        val firebaseAuth = FirebaseAuth.getInstance()

        lifecycleScope.launch {
            // Each key is read twice; a missing or empty stored value becomes "NotSet".
            userName = if (localDb.read("user_display_name").isNullOrEmpty()) "NotSet" else localDb.read("user_display_name")!!.toString()
            com.ixvarex.app.activities.userId = if (localDb.read("firebase_user_id").isNullOrEmpty()) "NotSet" else localDb.read("firebase_user_id")!!.toString()
        }

        binding.buttonSubmit.setOnClickListener {

            if (checkAllFields()){
                // The REST and Firebase callbacks each hide this again, so it stays visible until
                // the first of them finishes.
                binding.loading.visibility = View.VISIBLE

                // Arguments go in the order name, feedback text, user id; the same object is used
                // for both the REST call and the database write.
                val request = GiveFeedbackRequestModel(userName,binding.edShareFeedback.text.toString(),com.ixvarex.app.activities.userId)
                giveFeedback(request)
                // The Date's string form becomes the child key, and it has one-second resolution,
                // so two submissions in the same second share a key and the later write replaces
                // the earlier one.
                val calendar = Calendar.getInstance()
                println("############ time ${calendar.time}")

                // Each feedback is stored under the user's id, keyed by the submission time
                databaseRef.child("UsersFeedbacks").child("${firebaseAuth.uid}")
                    .child("UserFeedback").child("${calendar.time}")
                    .setValue(request){error, _ ->
                        if (error==null){
                            binding.loading.visibility = View.INVISIBLE
                            Toast.makeText(this,"Feedback Success!", Toast.LENGTH_LONG).show()
                            // Only the Firebase result closes the screen; the REST result just
                            // shows a toast.
                            finish()
                        }else{
                            binding.loading.visibility = View.INVISIBLE
                            Toast.makeText(this,"Feedback Failed,Try Again!", Toast.LENGTH_LONG).show()
                            println("####### feedback error = $error")
                        }
                    }
            }else{
                // Validation failed; checkAllFields has already set the error on the field.
                binding.loading.visibility = View.INVISIBLE
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Control still falls through to super, whose result is returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun giveFeedback(feedbackRequest: GiveFeedbackRequestModel){
        // enqueue sends the request asynchronously and reports to this callback.
        ApiClient.getClient_2().giveFeedback(feedbackRequest).enqueue(object : Callback<GiveFeedbackResponseModel> {
            override fun onResponse(call: Call<GiveFeedbackResponseModel>,
                                    response: Response<GiveFeedbackResponseModel>) {
                binding.loading.visibility = View.INVISIBLE
                Log.i("ShareFeedbackActivity", "give feedback response $response")
                // Only HTTP 201 counts as sent; any other status, including 200, shows the failure
                // toast.
                if(response.code() == 201){
                    Toast.makeText(this@ShareFeedbackActivity,"Feedback Sent!", Toast.LENGTH_LONG).show()
                }else{
                    Toast.makeText(this@ShareFeedbackActivity,"Feedback failed!", Toast.LENGTH_LONG).show()
                }
            }

            // Reached when no HTTP response arrives or the body can't be converted; the exception
            // message is shown as is.
            override fun onFailure(call: Call<GiveFeedbackResponseModel>, t: Throwable) {
                binding.loading.visibility = View.INVISIBLE
                Toast.makeText(this@ShareFeedbackActivity,t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun checkAllFields(): Boolean{
        // Only an empty field fails; text made only of whitespace passes.
        return if (binding.edShareFeedback.length() == 0){
            binding.edShareFeedback.error = "This field is required"
            false
        }else{
            true
        }
    }
}
