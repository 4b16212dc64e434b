/*
 * Takes the verification id and resend token from OtpVerifyActivity, builds a credential from the
 * typed code and attaches the phone number to the current Firebase user. A resend runs a new
 * verifyPhoneNumber round. Its onCodeSent replaces otpVerificationId and resendOtpToken, and
 * instant verification in that round goes straight to verifyOtp. A successful update leaves the
 * screen, back to SettingActivity or forward to FormActivity with the collected profile extras; a
 * failure clears the code and stays.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.R
import com.ixvarex.app.databinding.FragmentEnterOtpBinding
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit

/**
 * Checks the code sent by OtpVerifyActivity and gives the number to the signed-in account; then back to the
 * settings (a number change) or on to FormActivity (a new account).
 */
class EnterOtpActivity : AppCompatActivity() {
    private lateinit var binding: FragmentEnterOtpBinding
    private lateinit var auth: FirebaseAuth
    /**
     * Filled in onCreate through string templates, so a missing extra becomes the text "null"
     * rather than null.
     */
    private var phoneNo: String = ""
    private var userCountry: String? = null
    private var userEmail: String? = null
    private var userDisplayName: String? = null
    /**
     * True when SettingActivity started the flow to change the number. It decides where a verified
     * code leads.
     */
    private var updatePhoneNumber: Boolean = false
    private var otpVerificationId: String = ""
    /**
     * Passed to each resend so that verifyPhoneNumber sends a new code for the same number.
     */
    private var resendOtpToken: PhoneAuthProvider.ForceResendingToken? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentEnterOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The extras OtpVerifyActivity puts in redirectToEnterOtp.
        phoneNo = "${intent.getStringExtra("phoneNo")}"
        userCountry = intent.getStringExtra("userCountry")
        otpVerificationId = "${intent.getStringExtra("otpVerificationId")}"
        @Suppress("DEPRECATION")
        resendOtpToken = intent.getParcelableExtra("resendOtpToken")
        updatePhoneNumber = intent.getBooleanExtra("updatePhoneNo", false)
        userEmail = intent.getStringExtra("verifiedEmailFromSendOtpFragment")
        userDisplayName = intent.getStringExtra("userDisplayNameFromSendOtpFragment")
        auth = FirebaseAuth.getInstance()

        // Shows the number the code was sent to.
        binding.tvOtpDesc.text = phoneNo
        binding.progressBarEnterOtp.visibility = View.INVISIBLE
        binding.progressBarResendOtp.visibility = View.INVISIBLE

        binding.btnVerifyOtp.setOnClickListener {
            binding.progressBarEnterOtp.visibility = View.VISIBLE
            // Reads otpVerificationId at tap time, so a code typed after a resend is matched
            // against the newest request.
            verifyOtp(PhoneAuthProvider.getCredential(otpVerificationId, binding.otpPinView.text.toString()))
        }

        binding.tvOtpResend.setOnClickListener {
            binding.progressBarResendOtp.visibility = View.VISIBLE
            resendOtp()
        }

        // Back to OtpVerifyActivity, to change the number.
        binding.btnCancel1.setOnClickListener {
            finish()
        }
    }

    /** The code proves the number: it is given to the signed-in account. A wrong code keeps the user here. */
    private fun verifyOtp(credential: PhoneAuthCredential) {
        // currentUser!! requires a user who signed in before this screen. The listener is tied to
        // this activity, so it is dropped if the activity stops.
        auth.currentUser!!.updatePhoneNumber(credential).addOnCompleteListener(this) { task ->
            binding.progressBarEnterOtp.visibility = View.INVISIBLE
            if (task.isSuccessful) {
                Toast.makeText(this, getString(R.string.phoneno_verified), Toast.LENGTH_SHORT).show()
                if (updatePhoneNumber) {
                    // Back to the settings screen that asked for the change, above the verification screens.
                    val intent = Intent(this, SettingActivity::class.java)
                    // CLEAR_TOP with SINGLE_TOP brings the existing settings instance forward and
                    // finishes the screens above it, instead of creating a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, FormActivity::class.java)
                    // Carries the number, country, email and name to FormActivity for the new
                    // account's form.
                    intent.putExtra("VerifiedUserPhoneNumber", phoneNo)
                    intent.putExtra("userCountry", userCountry)
                    intent.putExtra("verifiedUserEmail", userEmail)
                    intent.putExtra("userDisplayName", userDisplayName)
                    startActivity(intent)
                }
                // Both paths finish this screen, so back does not return to code entry.
                finish()
            } else {
                println("################## verify otp failed ${task.exception}")
                // The user has to type the code again. The verification id is kept, so the same
                // request can be retried.
                binding.otpPinView.text?.clear()
                Toast.makeText(this, getString(R.string.verification_failed_please_try_again), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun resendOtp() {
        // Allows 60 seconds for automatic retrieval and binds the flow to this activity for any
        // verification UI.
        val builder = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(phoneNo)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(this)
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                // Instant or automatic verification skips the typing and updates the number
                // directly.
                override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                    binding.progressBarResendOtp.visibility = View.INVISIBLE
                    verifyOtp(phoneAuthCredential)
                }

                override fun onVerificationFailed(e: FirebaseException) {
                    binding.progressBarResendOtp.visibility = View.INVISIBLE
                    // A network failure gets its own message, and every other failure the generic
                    // one.
                    if (e is FirebaseNetworkException) {
                        Toast.makeText(this@EnterOtpActivity, getString(R.string.please_check_your_internet_connection),
                            Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@EnterOtpActivity, getString(R.string.verification_failed_please_try_again),
                            Toast.LENGTH_SHORT).show()
                    }
                }

                // The new id replaces the old one: the code checked from now on is the one sent last.
                override fun onCodeSent(verificationIdString: String, token: PhoneAuthProvider.ForceResendingToken) {
                    binding.progressBarResendOtp.visibility = View.INVISIBLE
                    Toast.makeText(this@EnterOtpActivity, "Otp Sent", Toast.LENGTH_SHORT).show()
                    otpVerificationId = verificationIdString
                    resendOtpToken = token
                }
            })
        // With a token the request forces a new SMS for the same number; without one it starts a
        // fresh verification.
        resendOtpToken?.let { builder.setForceResendingToken(it) }
        PhoneAuthProvider.verifyPhoneNumber(builder.build())
    }
}
