/*
 * Lets a user enter a coupon code, checks it against a remote invite-code endpoint, and on
 * acceptance registers the user through a second remote call. onCreate copies profile values from
 * the launching intent into lateinit fields. The coupon button runs verifyCouponCode, whose
 * success path, like the free trial button, opens the success dialog. Pressing OK in that dialog
 * is the only route to signUp, which sends the stored profile plus the coupon code. The sign-up
 * response code picks the next screen: Home on 200, staying here on 400, otherwise signing out and
 * restarting at the terms screen.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.ixvarex.app.R
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.databinding.ActivityCouponBinding
import com.ixvarex.app.models.GetCodeModel
import com.ixvarex.app.models.SignupRequestModel
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val TAG = "CouponActivity"

class CouponActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCouponBinding
    /**
     * The profile fields are all set once in onCreate and read only when the success dialog builds
     * the sign-up request, so nothing may use them before onCreate runs.
     */
    private lateinit var userAge: String
    private lateinit var userCountry: String
    private lateinit var userPhoneNumber: String
    private lateinit var userEmail: String
    /**
     * Taken from FirebaseAuth at creation time and used as the child key under Users when marking
     * the account verified after sign-up.
     */
    private lateinit var user_uid: String
    private lateinit var userDisplayName: String
    private lateinit var userGender: String
    private lateinit var userCity: String
    private lateinit var userOccupation: String
    private lateinit var mAuth: FirebaseAuth
    private lateinit var database: FirebaseDatabase
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCouponBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Calling toString on a missing extra gives the four-letter text "null" rather than null,
        // and the string templates for age and gender behave the same, so every field always holds
        // a non-null string.
        userPhoneNumber = intent.getStringExtra("VerifiedUserPhoneNumber").toString()
        userEmail = intent.getStringExtra("verifiedUserEmail").toString()
        userDisplayName = intent.getStringExtra("userDisplayName").toString()
        userAge = "${intent.getStringExtra("userAge")}"
        userOccupation = intent.getStringExtra("userOccupation").toString()
        userGender = "${intent.getStringExtra("userGender")}"
        userCountry = intent.getStringExtra("userCountry").toString()
        userCity = intent.getStringExtra("userCity").toString()
        mAuth = FirebaseAuth.getInstance()
        database = FirebaseDatabase.getInstance()
        user_uid = mAuth.uid.toString()

        // The typed code is sent as-is, with no trimming, so stray spaces become part of the
        // lookup and of the later comparison.
        binding.couponButton.setOnClickListener {
            val couponCode = binding.couponEditText.text.toString()
            verifyCouponCode(couponCode)
        }

        // Free trial button listener
        binding.freeTrialButton.setOnClickListener {
            // Skips the remote check entirely and opens the success dialog with a fixed donor name
            // and code, so it also ends in signUp with that code.
            showSuccessCouponDialog("Anonymous Donor", "123456890")
        }
    }

    private fun verifyCouponCode(couponCode: String) {
        val apiClient = ApiClient.getClient_2()
        binding.loading.visibility = View.VISIBLE
        // Disabling the button blocks a second request while one is in flight; both callbacks
        // restore the enabled state and the label.
        binding.couponButton.isEnabled = false
        binding.couponButton.text = getString(R.string.verifying)

        apiClient.getInviteCode(couponCode).enqueue(object : Callback<GetCodeModel> {
            override fun onResponse(call: Call<GetCodeModel>, response: Response<GetCodeModel>) {
                Log.d(TAG, "onResponse: ${response.body().toString()}")
                binding.couponButton.isEnabled = true
                binding.couponButton.text = getString(R.string.verify)
                if (response.isSuccessful && response.body()?.data!!.isNotEmpty()) {
                    // Check if the generated coupon code matches the entered code
                    if (response.body()?.data!![0].code == couponCode) {
                        showSuccessCouponDialog(
                            response.body()?.data!![0].user.fullName,
                            couponCode)
                    } else {
                        showFailureCouponDialog()
                    }
                } else {
                    // Unsuccessful response or no coupon data
                    showFailureCouponDialog()
                }
                // The spinner is hidden only after one of the dialogs has been shown, on every
                // path through onResponse.
                binding.loading.visibility = View.GONE
            }

            // Network or parsing failures are reported with the same dialog as a wrong code, so
            // the user cannot tell them apart.
            override fun onFailure(call: Call<GetCodeModel>, t: Throwable) {
                // API call failed
                showFailureCouponDialog()
                binding.loading.visibility = View.GONE
                binding.couponButton.isEnabled = true
                binding.couponButton.text = getString(R.string.verify)

            }
        })
    }


    private fun showFailureCouponDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Invalid Coupon Code")
        builder.setMessage("Please enter a valid coupon code.")
        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }
        // Create and show the dialog
        builder.show()
    }

    /**
     * The donor name is shown to the user, and couponCode is carried into the sign-up request when
     * OK is pressed.
     */
    private fun showSuccessCouponDialog(donor: String,couponCode: String) {
        Log.i("TAG", "showSuccessCouponDialog: called")

        val builder = AlertDialog.Builder(this)
        val customView =
            layoutInflater.inflate(R.layout.alert_dialog_coupon_success, null)

        // Find the OK button and the congratulation text
        val okButton = customView.findViewById<Button>(R.id.okBtn)
        val congratsText = customView.findViewById<TextView>(R.id.congratsText)

        // Appends to the text already in the layout rather than replacing it, so a donor of
        // "Anonymous Donor" adds " Anonymous Donor." at the end.
        congratsText.append(" $donor.")

        // With cancelling off, back presses and outside taps cannot close the dialog, so OK is the
        // only way out and it always leads to signUp.
        builder.setCancelable(false)
        builder.setView(customView)

        val dialog = builder.create()
        // Set click listener for the OK button

        okButton.setOnClickListener {
            dialog.dismiss()
            // Builds the request from the intent-supplied profile values and the coupon code, with
            // fixed literals in the remaining positions.
            signUp(
                SignupRequestModel(
                    userDisplayName, userEmail, userPhoneNumber,
                    "user","to be removed", userOccupation,
                    userCountry, "", userAge,"", couponCode,
                    "null"
                )
            )
        }
        dialog.show()
    }

    private fun signUp(signUpRequest: SignupRequestModel) {
        // This local shadows the database field and holds the root reference used for the
        // verification write.
        val database = database.reference
        val apiClient = ApiClient.getClient_2()
        binding.loading.visibility = View.VISIBLE
        // Building the request
        val request = signUpRequest
        // The spinner shown above is hidden in both callbacks, so every outcome clears it.
        val call = apiClient.registerUser(request)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                binding.loading.visibility = View.INVISIBLE
                Toast.makeText(this@CouponActivity, t.message, Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                binding.loading.visibility = View.INVISIBLE
                Log.i(TAG, "register response $response")
                // Request successful
                if (response.code() == 200) {
                    // Writes the string "true", not a boolean, at Users/uid/isUserVerified; the
                    // write is not awaited, so navigation to Home proceeds before it completes.
                    val userRef = database.child("Users")
                    userRef.child(user_uid)
                        .child("isUserVerified")
                        .setValue("true")
                    Toast.makeText(
                        this@CouponActivity,
                        "Registration success!",
                        Toast.LENGTH_SHORT
                    ).show()
                    startActivity(Intent(this@CouponActivity, HomeActivity::class.java))
                    finish()

                } else if (response.code() == 500) {
                    // Signs out of both FirebaseAuth and the AuthUI layer before leaving, so the
                    // restarted flow begins with no active session.
                    FirebaseAuth.getInstance().signOut()
                    AuthUI.getInstance().signOut(this@CouponActivity)

                    Toast.makeText(
                        this@CouponActivity,
                        "Registration failed! phone number is already registered," +
                                "try with different phone number!",
                        Toast.LENGTH_LONG
                    )
                        .show()

                    val intent = Intent(this@CouponActivity, TermsOfUseActivity::class.java)
                    // NEW_TASK with CLEAR_TASK empties the current task, removing this activity
                    // too, which is why no finish call follows.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    startActivity(intent)
                } else if (response.code() == 400) {
                    // Request failed
                    Toast.makeText(
                        this@CouponActivity,
                        "Invalid or expired coupon,please try again!", Toast.LENGTH_SHORT
                    ).show()

                } else {

                    // Codes other than 200, 400 and 500 end like the 500 case with a generic
                    // message, whereas 400 only shows a toast and leaves the user here, free to
                    // enter another code.
                    FirebaseAuth.getInstance().signOut()
                    AuthUI.getInstance().signOut(this@CouponActivity)

                    Toast.makeText(
                        this@CouponActivity,
                        "Registration failed,try again!", Toast.LENGTH_SHORT
                    ).show()

                    // Same cleared-task restart at the terms screen as the 500 branch.
                    val intent = Intent(this@CouponActivity, TermsOfUseActivity::class.java)
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    startActivity(intent)

                }
            }
        })
    }


}
