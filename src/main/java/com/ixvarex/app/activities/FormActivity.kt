/*
 * Collects a sign-up profile and passes it on. The extras this screen was started with are
 * forwarded to CouponActivity, together with the chosen gender and occupation and the typed city.
 * The spinner listeners store each choice in a field, and the submit button reads those fields
 * after checkFormFields confirms that a city is present. Pressing back instead deletes the
 * signed-in Firebase account and restarts at TermsOfUseActivity in a fresh task.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.databinding.ActivityFormBinding
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

class FormActivity : AppCompatActivity() {

    /**
     * Both stay null until the user picks an item in the matching spinner; gender is forwarded
     * even when it is null.
     */
    private var gender: String? = null
    private var occupation: String? = null
    private lateinit var binding: ActivityFormBinding
    private lateinit var database: FirebaseDatabase
    private lateinit var databaseRef: DatabaseReference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        database = FirebaseDatabase.getInstance()
        databaseRef = database.reference

        // Read once here and captured by the submit listener; a missing extra is null and is
        // forwarded as null.
        val verifiedPhoneNumber = intent.getStringExtra("VerifiedUserPhoneNumber")
        val appAccountCountry = intent.getStringExtra("userCountry")
        val appVerifiedUserEmail = intent.getStringExtra("verifiedUserEmail")
        val appAccountsDisplayName = intent.getStringExtra("userDisplayName")

        // Only the new item is kept, so a later pick overwrites the earlier one.
        binding.spinnerGender.setOnSpinnerItemSelectedListener<String> { oldIndex, oldItem, newIndex, newItem ->
            gender = newItem
        }

        binding.spinnerOccupation.setOnSpinnerItemSelectedListener<String> { oldIndex, oldItem, newIndex, newItem ->
            occupation = newItem
        }

        binding.submitButton.setOnClickListener {

            if (checkFormFields()) {

                // With a city given, an occupation choice is needed too; gender may still be null.
                if (occupation != null) {
                    val city = binding.formEditTextCity.text.toString()
                    val couponIntent = Intent(this, CouponActivity::class.java)
                    couponIntent.putExtra("VerifiedUserPhoneNumber", verifiedPhoneNumber)
                    couponIntent.putExtra("verifiedUserEmail", appVerifiedUserEmail)
                    couponIntent.putExtra("userDisplayName", appAccountsDisplayName)
                    couponIntent.putExtra("userOccupation", occupation)
                    couponIntent.putExtra("userGender", gender)
                    couponIntent.putExtra("userCountry", appAccountCountry)
                    couponIntent.putExtra("userCity", city)

                    startActivity(
                        couponIntent
                    )
                } else {
                    Toast.makeText(this, "Please enter the details correctly", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    // Marks an empty city field, which stops the form
    private fun checkFormFields(): Boolean {
        val city = binding.formEditTextCity.text.toString()

        // A city made only of spaces is not empty, so it passes this check.
        if (city.isEmpty())
        {
            binding.formEditTextCity.error = "please Add City!"
            return false
        }
        return true
    }

    override fun onBackPressed() {
        println("############### form activity on back pressed action")
        // Requires a signed-in user, since currentUser is forced non-null. The delete runs
        // asynchronously and only its success is logged; the next screen starts without waiting
        // for it.
        Firebase.auth.currentUser!!.delete()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    println("User account deleted.")
                }
            }

        val goBackToLogin = Intent(this, TermsOfUseActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the current task first, which removes this form even
        // though super.onBackPressed is not called.
        goBackToLogin.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        startActivity(goBackToLogin)
    }
}
