/*
 * Takes a phone number from the form, puts it into international form with the country picker's
 * code, checks it and starts Firebase phone verification for it. The verification callbacks decide
 * where the user goes next. If the number is verified automatically, it is linked to the signed-in
 * account at once. If a code is sent, the verification ID, resend token and the user's details go
 * to EnterOtpActivity. The email, display name and updatePhoneNo flag arrive as extras and are
 * passed on. The flag also chooses settings or the form as the next screen, and back always
 * restarts the task at TermsOfUseActivity.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.R
import com.ixvarex.app.databinding.ActivityOtpVerifyBinding
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.database.FirebaseDatabase
import com.hbb20.CountryCodePicker
import java.util.concurrent.TimeUnit

class OtpVerifyActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOtpVerifyBinding
    /**
     * Both are read from extras in onCreate and are only forwarded to the next screen.
     */
    private lateinit var userDisplayName: String
    private lateinit var userEmail: String
    /**
     * True when the number is being changed from the settings. After verification it sends the
     * user back to SettingActivity instead of FormActivity, and it is forwarded to
     * EnterOtpActivity.
     */
    private var updatePhoneNumber: Boolean = false
    var codePicker: CountryCodePicker? = null
    /**
     * Refreshed from the picker on every send tap before verification starts, so the country
     * forwarded in either outcome matches the code put in front of the number.
     */
    private var countryName: String? = ""
    private lateinit var database: FirebaseDatabase
    private lateinit var auth: FirebaseAuth
    private var user_uid: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOtpVerifyBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // An absent extra gives false, which leads to the form.
        updatePhoneNumber = intent.getBooleanExtra("updatePhoneNo", false)
        // A missing extra (a number change from the settings sends none) becomes the text "null" here.
        userEmail = "${intent.getStringExtra("verifiedEmail")}"
        userDisplayName = "${intent.getStringExtra("userDisplayName")}"
        auth = FirebaseAuth.getInstance()
        database = FirebaseDatabase.getInstance()
        user_uid = auth.uid.toString()



        binding.progressBarSendOtp.visibility = View.INVISIBLE

        codePicker = binding.countryCode

        binding.btnSentOtp.setOnClickListener {
            // The bar stays up while Firebase works. The invalid-number branch and the completed
            // and failed callbacks hide it again.
            binding.progressBarSendOtp.visibility = View.VISIBLE
            val phoneNumber = binding.etOtpPhoneNo
            val regionCode = codePicker?.selectedCountryCode
            countryName = codePicker?.selectedCountryName
            codePicker?.selectedCountryNameCode


            // Example with picker code 91: typed 1234567890 (10 digits, no plus) gives
            // +911234567890, and typed +441234567890 is kept as typed. Any other text without a
            // plus, such as 12345, also gets the prefix (+9112345) and is left for
            // checkPhoneNumber to judge.
            val userPhoneNumber: String = if (phoneNumber.text?.length == 10 && phoneNumber.text?.startsWith('+') == false) {
                "+" + regionCode + phoneNumber.text
            } else if (phoneNumber.text?.startsWith('+') == true) {
                // typed with its own country code
                phoneNumber.text.toString()
            } else {
                "+" + regionCode + phoneNumber.text
            }

            println("+" + regionCode + phoneNumber.text?.trim())

            // Only a number that passes the check reaches Firebase; otherwise the field shows an
            // error and nothing is sent.
            if (checkPhoneNumber(userPhoneNumber)) {
                sendOtp(userPhoneNumber)
            }else{
                binding.progressBarSendOtp.visibility = View.INVISIBLE
                phoneNumber.error = getString(R.string.enter_a_valid_phno)
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Accepts a string that Android treats as a global phone number, that starts with a plus and
     * that has 6 to 16 characters counting the plus. Example: +911234567890 has 13 characters and
     * passes; +1234 has 5 and fails.
     */
    private fun checkPhoneNumber(phoneNo: String): Boolean {
        return (PhoneNumberUtils.isGlobalPhoneNumber(phoneNo) && phoneNo.length < 17 && phoneNo.length > 5 && phoneNo.startsWith(
            '+'
        ))
    }

    //to store the information about the otp which is generated.It is intialized when otp is generated
    private var otpVerificationId: String = ""
    /**
     * Firebase's token for asking again for a code; set in onCodeSent and handed to
     * EnterOtpActivity.
     */
    private var resendOtpToken: PhoneAuthProvider.ForceResendingToken? = null
    private var isOtpVerificationInProgress = false
    private fun sendOtp(phoneNo: String) {


        // The request waits up to 60 seconds, is bound to this activity, and reports its results
        // through the callbacks below.
        val options = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(phoneNo)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(this)
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                // The number was verified with no code typed: as on EnterOtpActivity, it is given to
                // the signed-in account, then on to the settings (a number change) or the form.
                override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                    println("################## sendotp code on verification completed")
                    // The listener is registered with this activity, so Firebase drops it once the
                    // activity stops.
                    auth.currentUser!!.updatePhoneNumber(phoneAuthCredential).addOnCompleteListener(this@OtpVerifyActivity) { task ->
                        binding.progressBarSendOtp.visibility = View.INVISIBLE
                        if (task.isSuccessful) {
                            Toast.makeText(
                                this@OtpVerifyActivity,
                                getString(R.string.phoneno_verified),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            // For a number change, CLEAR_TOP with SINGLE_TOP brings back the
                            // settings screen already in the stack instead of stacking a new one.
                            // For a new user, the form receives the verified number, country,
                            // email and display name.
                            val next = if (updatePhoneNumber) Intent(this@OtpVerifyActivity, SettingActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            else Intent(this@OtpVerifyActivity, FormActivity::class.java).putExtra("VerifiedUserPhoneNumber", phoneNo)
                                .putExtra("userCountry", countryName).putExtra("verifiedUserEmail", userEmail)
                                .putExtra("userDisplayName", userDisplayName)
                            startActivity(next)
                        } else
                            Toast.makeText(this@OtpVerifyActivity, R.string.verification_failed_please_try_again, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onVerificationFailed(e: FirebaseException) {
                    println("################## sendotp code on verification failed")
                    binding.progressBarSendOtp.visibility = View.INVISIBLE
                    // Only a network failure gets its own message. Any other FirebaseException,
                    // such as a rejected number, shows the generic one.
                    if (e is FirebaseNetworkException) {
                        Toast.makeText(
                            this@OtpVerifyActivity,
                            getString(R.string.please_check_your_internet_connection),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } else
                        Toast.makeText(
                            this@OtpVerifyActivity,
                            getString(R.string.verification_failed_please_try_again),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                }

                override fun onCodeSent(
                    verificationIdString: String,
                    token: PhoneAuthProvider.ForceResendingToken
                ) {
                    Toast.makeText(this@OtpVerifyActivity, "Otp Sent", Toast.LENGTH_SHORT).show()
                    println("################## code sent is called")
                    // The ID and token are stored before redirecting, because redirectToEnterOtp
                    // reads them from these fields.
                    otpVerificationId = verificationIdString
                    resendOtpToken = token
                    isOtpVerificationInProgress = true

                    redirectToEnterOtp(phoneNo)
                }


            })
            .build()
        PhoneAuthProvider.verifyPhoneNumber(options)


    }

    /**
     * Forwards everything the code-entry screen needs, including the resend token as a Parcelable.
     * Email and display name travel under keys different from the ones this activity reads.
     */
    private fun redirectToEnterOtp(phoneNo: String) {


        val intent = Intent(this, EnterOtpActivity::class.java)
        intent.putExtra("userCountry", countryName)
        intent.putExtra("phoneNo", phoneNo)
        intent.putExtra("otpVerificationId", otpVerificationId)
        intent.putExtra("resendOtpToken", resendOtpToken)
        intent.putExtra("updatePhoneNo", updatePhoneNumber)
        intent.putExtra("verifiedEmailFromSendOtpFragment", userEmail)
        intent.putExtra("userDisplayNameFromSendOtpFragment", userDisplayName)
        startActivity(intent)

    }

    /**
     * Back does not return to the previous screen: CLEAR_TASK with NEW_TASK empties the task and
     * starts TermsOfUseActivity as its only activity.
     */
    override fun onBackPressed() {
        isOtpVerificationInProgress = false
        println("############### otpverify activiyty on back pressed action")
        val intent = Intent(this, TermsOfUseActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }
}
