/*
 * Drives the sign-in screens under Robolectric, from the splash through Google and phone checks to
 * the form, coupon and invite code, and asserts which screen each step starts. Before every test
 * the registered account is signed in, marked verified in the database, then signed out, so each
 * test starts signed out with that account already known. Screen builders chain on each other:
 * otpScreen feeds sendCode and enterCode, and formScreen feeds couponScreen and then verifyCoupon.
 * started() empties the app-wide list of started intents, so each check sees only screens started
 * after the previous call.
 */
package com.ixvarex.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.chaos.view.PinView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.database.FirebaseDatabase
import com.hbb20.CountryCodePicker
import com.ixvarex.app.activities.CouponActivity
import com.ixvarex.app.activities.EnterOtpActivity
import com.ixvarex.app.activities.FormActivity
import com.ixvarex.app.activities.HomeActivity
import com.ixvarex.app.activities.InviteCodeActivity
import com.ixvarex.app.activities.OnBoardingActivity
import com.ixvarex.app.activities.OtpVerifyActivity
import com.ixvarex.app.activities.SettingActivity
import com.ixvarex.app.activities.SignInActivity
import com.ixvarex.app.activities.SplashActivity
import com.ixvarex.app.activities.TermsOfUseActivity
import com.skydoves.powerspinner.PowerSpinnerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A new user's way from the launcher to Home: onboarding, terms and Google sign-in, the sign-in screen and its
 * language, phone verification, the code, the form, the coupon and registration, and the invite code. Two users:
 * Meera, already registered (backend and database), and Ravi, new.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInFlowTest {
    private val meera = "meera.rao@example.org"
    private val ravi = "ravi.kumar@example.org"
    private val db get() = FirebaseDatabase.getInstance().reference
    private val auth get() = FirebaseAuth.getInstance()

    @Before
    fun registerMeera() {
        // The backend has to be up before signIn, because the registration and coupon tests below
        // call it.
        AppHost.startServers() // Meera is in the backend's data
        // Sets isUserVerified to the string "true" under the uid that signIn returns; the coupon
        // test later reads back the same string form.
        db.child("Users").child(AppHost.signIn(meera)).child("isUserVerified").setValue("true")
        // Signing out here means no test inherits a session, so each one signs in as the user it
        // needs.
        auth.signOut()
    }

    /**
     * Fails at once with a NullPointerException when the id is not in the current layout, instead
     * of failing later on a null view.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /** Taps the screen's Google button and answers the sign-in intent it sends with the account, as Google's screen does. */
    private fun answerGoogleSignIn(screen: Activity, button: Int, email: String?, name: String,
                                   until: () -> Boolean = { app.peekNextStartedActivity() != null }) {
        // The click must come first, because nextStartedActivityForResult only holds the request
        // that the click produced.
        screen.view<View>(button).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        // started() empties the app-wide list here, so the default until condition waits for a
        // screen started after the result, not for the sign-in intent itself.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", started()!!.component!!.className)
        // The email may be null; the terms test passes null to get the refused-account path.
        val account = GoogleSignInAccount.zaa("id-$name", email, email, name, null, null, null, 0L, "obf-$name", emptySet<Scope>())
        // The account goes back under the extra key "googleSignInAccount" with RESULT_OK, which
        // the screen's result handler reads.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        // Fails the test if until never turns true.
        assertTrue(AppHost.waitUntil(condition = until))
    }

    /**
     * Shadow of the application object; peekNextStartedActivity on it reads the next started
     * intent without removing it, which the wait conditions rely on.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** The screen the app started last (Robolectric keeps one list for the whole app); forgets the earlier ones. */
    private fun started(): Intent? = generateSequence { app.nextStartedActivity }.lastOrNull()

    /** Gives the signed-in account a phone number through the auth stand-in's own code check. */
    private fun giveNumber(phone: String) {
        // Receives the verification id from onCodeSent, which only runs once the looper is idled.
        var id = ""
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(phone)
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                override fun onVerificationFailed(exception: FirebaseException) {}
                override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) { id = verificationId }
            }).build())
        // Runs the main looper so onCodeSent fires before the credential is built.
        AppHost.idle()
        // Pairs the captured id with the code that was last sent, so the check succeeds and the
        // current user gets the number.
        auth.currentUser!!.updatePhoneNumber(PhoneAuthProvider.getCredential(id, PhoneAuthProvider.getLastSentCode()))
    }

    /**
     * Splits a slash path into segments, for example "Extras/Coupons/GIFT30/use_count" becomes
     * four varargs.
     */
    private fun readValue(path: String): Any? = AppHost.db(*path.split('/').toTypedArray())

    @Test
    fun onboardingHighlightsTheSlideAndLeadsToTermsOrHome() {
        // Idles the clock long enough for the splash to move on, then follows it to the screen it
        // started.
        val onboarding = AppHost.follow(AppHost.launch(SplashActivity::class.java).also { AppHost.idle(2500) })
        assertTrue(onboarding is OnBoardingActivity)
        val pager = onboarding.view<ViewPager2>(R.id.viewpager)
        // Four slides; with the current item set to 1, only the second label is expected to be
        // orange.
        assertEquals(4, pager.adapter!!.itemCount)
        pager.currentItem = 1
        AppHost.idle()
        val orange = onboarding.getColor(R.color.new_orange)
        assertEquals(listOf(false, true, false, false), listOf(R.id.idTVSlideOne, R.id.idTVSlideTwo, R.id.idTVSlideThree, R.id.idTVSlideFour)
            .map { onboarding.view<TextView>(it).currentTextColor == orange })
        // Skip has to lead to the terms screen.
        onboarding.view<View>(R.id.button_skip).performClick()
        assertTrue(AppHost.follow(onboarding) is TermsOfUseActivity)

        // A fresh onboarding with nobody signed in.
        val again = AppHost.launch(OnBoardingActivity::class.java)
        again.view<ViewPager2>(R.id.viewpager).currentItem = 3
        AppHost.idle()
        assertEquals(orange, again.view<TextView>(R.id.idTVSlideFour).currentTextColor)
        // After moving to the last slide, the most recent screen started is the terms screen.
        assertEquals(TermsOfUseActivity::class.java.name, started()!!.component!!.className)

        // signed in with email and phone, Home reached before: straight to Home
        AppHost.signIn(meera)
        // The user now has both an email and a phone number but has not opened Home yet, so
        // onboarding starts nothing.
        giveNumber("+919876500011")
        AppHost.launch(OnBoardingActivity::class.java)
        assertNull(started())
        // Opening Home once changes how onboarding routes this user: the next launch goes straight
        // to Home.
        AppHost.launch(HomeActivity::class.java)
        val returning = AppHost.launch(OnBoardingActivity::class.java)
        assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun termsSignInSendsKnownUsersHomeAndNewUsersToPhoneVerification() {
        // Launched with the default network up, so no offline toast is expected.
        val terms = AppHost.launch(TermsOfUseActivity::class.java)
        assertTrue(terms.view<TextView>(R.id.terms_of_use_text).text.isNotBlank())
        assertNull(ShadowToast.getLatestToast()) // the device's network reaches the internet
        answerGoogleSignIn(terms, R.id.login_button, meera, "Meera Rao")
        assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)

        // An unknown account is sent to phone verification, with its email and display name passed
        // on as extras.
        val terms2 = AppHost.launch(TermsOfUseActivity::class.java)
        answerGoogleSignIn(terms2, R.id.login_button, ravi, "Ravi Kumar")
        val otp = started()!!
        assertEquals(OtpVerifyActivity::class.java.name, otp.component!!.className)
        assertEquals(ravi, otp.getStringExtra("verifiedEmail"))
        assertEquals("Ravi Kumar", otp.getStringExtra("userDisplayName"))

        // an account the sign-in service refuses (no id token)
        val terms3 = AppHost.launch(TermsOfUseActivity::class.java)
        // A null email makes the sign-in fail, so the wait is for the failure toast, and no screen
        // is started.
        answerGoogleSignIn(terms3, R.id.login_button, null, "Nobody") { ShadowToast.getTextOfLatestToast() == "Email Verification Failed!" }
        assertNull(started())

        val offline = RuntimeEnvironment.getApplication()
        // With the default network marked inactive, simply launching the terms screen shows the
        // no-internet toast.
        shadowOf(offline.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        AppHost.launch(TermsOfUseActivity::class.java)
        assertEquals(offline.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signInScreenRoutesUsersAndChangesTheAppLanguage() {
        // Here a known account goes to Home, and an unknown one gets a toast and is sent to the
        // terms screen to register.
        val signIn = AppHost.launch(SignInActivity::class.java)
        answerGoogleSignIn(signIn, R.id.google_signin_button, meera, "Meera Rao")
        assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)

        val signIn2 = AppHost.launch(SignInActivity::class.java)
        answerGoogleSignIn(signIn2, R.id.google_signin_button, ravi, "Ravi Kumar")
        assertEquals("User Not found Register Account", ShadowToast.getTextOfLatestToast())
        assertEquals(TermsOfUseActivity::class.java.name, started()!!.component!!.className)

        signIn2.view<View>(R.id.btn_changeAppLang).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val spinner = dialog.findViewById<Spinner>(R.id.spinner_changeAppLang)!!
        // Looks up the position of "Arabic" among the spinner items; if it is missing, first
        // throws and the test fails.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "Arabic" })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        // The language code is saved in the default shared preferences under "appLanguage".
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(signIn2).getString("appLanguage", null))
        // Confirming the choice restarts at the splash, whose configuration carries the Arabic
        // locale and right-to-left layout.
        val splash = AppHost.follow(signIn2)
        assertTrue(splash is SplashActivity)
        assertEquals("ar", splash.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, splash.resources.configuration.layoutDirection)
    }

    /**
     * Signs in the new user and opens phone verification with that user's email and name as
     * default extras; callers can pass other extras.
     */
    private fun otpScreen(extras: Intent.() -> Unit = { putExtra("verifiedEmail", ravi); putExtra("userDisplayName", "Ravi Kumar") }): Activity {
        AppHost.signIn(ravi)
        return AppHost.launch(OtpVerifyActivity::class.java, Intent().apply(extras)).also {
            // Setting the country to India is what turns "9812345670" into "+919812345670" and
            // fills userCountry with "India".
            it.view<CountryCodePicker>(R.id.country_code).setCountryForNameCode("IN")
        }
    }

    /**
     * Types the number, taps send, and idles so that the send callbacks and any started screen
     * have arrived before the caller checks.
     */
    private fun sendCode(otp: Activity, number: String) {
        otp.view<EditText>(R.id.et_otpPhoneNo).setText(number)
        otp.view<View>(R.id.btn_sentOtp).performClick()
        AppHost.idle()
    }

    @Test
    fun phoneVerificationChecksTheNumberAndSendsTheCode() {
        val otp = otpScreen()
        // A number containing a letter is refused with the field error, and no code is sent.
        sendCode(otp, "98a")
        assertEquals(otp.getString(R.string.enter_a_valid_phno), otp.view<EditText>(R.id.et_otpPhoneNo).error)
        assertNull(PhoneAuthProvider.getLastSentCode())

        sendCode(otp, "9812345670")
        val enter = started()!!
        assertEquals(EnterOtpActivity::class.java.name, enter.component!!.className)
        assertEquals("+919812345670", enter.getStringExtra("phoneNo"))
        assertEquals("India", enter.getStringExtra("userCountry"))
        assertEquals(ravi, enter.getStringExtra("verifiedEmailFromSendOtpFragment"))
        // The verification id from the send is passed on to the code screen.
        assertTrue(enter.getStringExtra("otpVerificationId")!!.isNotEmpty())
        // The sent code has six characters.
        assertEquals(6, PhoneAuthProvider.getLastSentCode()!!.length)
    }

    /**
     * Types the code into the pin view and taps verify, then idles so the credential check
     * finishes.
     */
    private fun enterCode(screen: Activity, code: String) {
        screen.view<PinView>(R.id.otpPinView).setText(code)
        screen.view<View>(R.id.btn_verifyOtp).performClick()
        AppHost.idle()
    }

    @Test
    fun codeScreenRefusesAWrongCodeResendsAndOpensTheFormOrSettings() {
        val otp = otpScreen()
        sendCode(otp, "9812345670")
        val enter = AppHost.follow(otp)
        val first = PhoneAuthProvider.getLastSentCode()!!
        // Picks whichever of the two fixed codes differs from the real one, so the entry is always
        // wrong.
        enterCode(enter, if (first == "000000") "111111" else "000000")
        assertEquals(otp.getString(R.string.verification_failed_please_try_again), ShadowToast.getTextOfLatestToast())
        // A wrong code keeps the screen open and leaves the user without a phone number.
        assertFalse(enter.isFinishing)
        assertNull(auth.currentUser!!.phoneNumber)

        // Resending produces a new code, and getLastSentCode now returns it.
        enter.view<View>(R.id.tv_otpResend).performClick()
        AppHost.idle()
        assertEquals("Otp Sent", ShadowToast.getTextOfLatestToast())
        enterCode(enter, PhoneAuthProvider.getLastSentCode()!!)
        assertEquals("+919812345670", auth.currentUser!!.phoneNumber)
        val form = started()!!
        assertEquals(FormActivity::class.java.name, form.component!!.className)
        // The form receives the verified number, country, email and display name under these four
        // keys.
        assertEquals(listOf("+919812345670", "India", ravi, "Ravi Kumar"),
            listOf("VerifiedUserPhoneNumber", "userCountry", "verifiedUserEmail", "userDisplayName").map { form.getStringExtra(it) })

        // a number change asked by the settings returns there with the new number
        val change = otpScreen { putExtra("updatePhoneNo", true) }
        sendCode(change, "9812345699")
        val enter2 = AppHost.follow(change)
        enterCode(enter2, PhoneAuthProvider.getLastSentCode()!!)
        assertEquals("+919812345699", auth.currentUser!!.phoneNumber)
        assertEquals(SettingActivity::class.java.name, started()!!.component!!.className)
    }

    /**
     * Signs in the new user, attaches the number through the real code check, then opens the form
     * with the extras the code screen would send.
     */
    private fun formScreen(phone: String = "+919812345670"): Activity {
        AppHost.signIn(ravi)
        giveNumber(phone)
        return AppHost.launch(FormActivity::class.java, Intent().putExtra("VerifiedUserPhoneNumber", phone)
            .putExtra("userCountry", "India").putExtra("verifiedUserEmail", ravi).putExtra("userDisplayName", "Ravi Kumar"))
    }

    @Test
    fun formStopsAtAnEmptyCityPassesTheAnswersOnAndBackDeletesTheAccount() {
        val form = formScreen()
        // Gender and occupation are chosen but the city is left empty, so only the city error
        // stops the submit.
        form.view<PowerSpinnerView>(R.id.spinnerGender).selectItemByIndex(1)
        form.view<PowerSpinnerView>(R.id.spinnerOccupation).selectItemByIndex(0)
        form.view<View>(R.id.submit_button).performClick()
        assertEquals("please Add City!", form.view<EditText>(R.id.form_edit_text_city).error)
        // A refused submit starts no screen.
        assertNull(started())
        form.view<EditText>(R.id.form_edit_text_city).setText("Pune")
        form.view<View>(R.id.submit_button).performClick()
        val coupon = started()!!
        assertEquals(CouponActivity::class.java.name, coupon.component!!.className)
        val genders = form.resources.getStringArray(R.array.genders)
        // The coupon screen gets the chosen gender and occupation strings from the resource
        // arrays, the city, and the phone number.
        assertEquals(listOf(genders[1], form.resources.getStringArray(R.array.occupations)[0], "Pune", "+919812345670"),
            listOf("userGender", "userOccupation", "userCity", "VerifiedUserPhoneNumber").map { coupon.getStringExtra(it) })

        // Going back from the form signs the user out and returns to the terms screen.
        form.onBackPressed()
        AppHost.idle()
        assertNull(auth.currentUser)
        assertEquals(TermsOfUseActivity::class.java.name, started()!!.component!!.className)
    }

    /** Ravi, verified with the number, fills in and sends the form: the coupon screen it opens. */
    private fun couponScreen(phone: String = "+919812345670"): Activity {
        // Only occupation and city are filled in before the submit.
        val form = formScreen(phone)
        form.view<PowerSpinnerView>(R.id.spinnerOccupation).selectItemByIndex(0)
        form.view<EditText>(R.id.form_edit_text_city).setText("Pune")
        form.view<View>(R.id.submit_button).performClick()
        // Returns the screen the submit opened.
        return AppHost.follow(form)
    }

    /**
     * Enters a code and taps verify, waits until the loading view is gone, then returns the dialog
     * that appeared last.
     */
    private fun verifyCoupon(screen: Activity, code: String): AlertDialog {
        screen.view<EditText>(R.id.coupon_edit_text).setText(code)
        screen.view<View>(R.id.coupon_button).performClick()
        AppHost.waitUntil { screen.view<View>(R.id.loading).visibility == View.GONE }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Reads the emailId field of every user the backend has registered.
     */
    private fun registeredEmails() = AppHost.backend.users.map { it["emailId"].asString }

    @Test
    fun couponNamesTheDonorAndRegistersTheUser() {
        // Adds one coupon to the backend before the coupon screen opens.
        AppHost.backend.addCoupon(AppHost.coupon("READ2030", 3, 0))
        val coupon = couponScreen()
        val success = verifyCoupon(coupon, "READ2030")
        // The success dialog ends with the donor's name.
        assertTrue(success.findViewById<TextView>(R.id.congratsText)!!.text.endsWith(" Asha Menon."))
        success.findViewById<Button>(R.id.okBtn)!!.performClick()
        // The OK tap registers the user before Home opens, so the test waits for a started screen.
        AppHost.waitUntil { app.peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)
        assertTrue(ravi in registeredEmails())
        // Registration also marks the user verified in the database under the current uid.
        assertEquals("true", readValue("Users/${auth.uid}/isUserVerified"))
    }

    @Test
    fun couponRegistrationErrors() {
        AppHost.backend.addCoupon(AppHost.coupon("READ2030", 3, 0))
        AppHost.backend.addCoupon(AppHost.coupon("SPENT01", 1, 1))
        // Meera's number: the backend's 500 sends the user back to the terms, signed out
        val taken = couponScreen("+919876500011")
        verifyCoupon(taken, "READ2030").findViewById<Button>(R.id.okBtn)!!.performClick()
        AppHost.waitUntil { app.peekNextStartedActivity() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registration failed! phone number is already registered"))
        assertEquals(TermsOfUseActivity::class.java.name, started()!!.component!!.className)
        // The failure also signs the user out.
        assertNull(auth.currentUser)

        // a used-up coupon: the backend's 400
        val coupon = couponScreen()
        verifyCoupon(coupon, "SPENT01").findViewById<Button>(R.id.okBtn)!!.performClick()
        // The wait ends on any toast starting with "Invalid"; the next line then checks its full
        // text.
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast().startsWith("Invalid") }
        assertEquals("Invalid or expired coupon,please try again!", ShadowToast.getTextOfLatestToast())
        // The refused coupon leaves the user unregistered.
        assertFalse(ravi in registeredEmails())
    }

    @Test
    fun withNoCouponGivenACodeIsInvalidAndTheFreeTrialIsRefused() {
        // The backend has no coupons here, so any code is refused.
        val coupon = couponScreen()
        val invalid = verifyCoupon(coupon, "READ2030")
        assertEquals("Please enter a valid coupon code.", invalid.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The dialog has to be dismissed before the free-trial tap, because getLatestDialog must
        // return the next dialog.
        invalid.dismiss()

        coupon.view<View>(R.id.free_trial_button).performClick()
        AppHost.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<Button>(R.id.okBtn)!!.performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid or expired coupon,please try again!", ShadowToast.getTextOfLatestToast())
        assertFalse(ravi in registeredEmails())
        // A refused free trial starts no screen.
        assertNull(app.peekNextStartedActivity())
    }

    /**
     * Opens the invite dialog, types the code, taps activate and idles so the database read has
     * finished; returns the same dialog so its field error can be read.
     */
    private fun enterInviteCode(screen: Activity, code: String): AlertDialog {
        screen.view<View>(R.id.enter_code).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.coupon_input_text)!!.setText(code)
        dialog.findViewById<View>(R.id.activateBtn)!!.performClick()
        AppHost.idle()
        return dialog
    }

    @Test
    fun inviteCodeActivatesTheGiftOrShowsItsError() {
        val uid = AppHost.signIn(ravi)
        // Writes a coupon straight into the database at Extras/Coupons under the code, with used,
        // use_count, by and valid_days fields.
        fun seed(code: String, used: Boolean, count: Long) = db.child("Extras").child("Coupons").child(code)
            .setValue(mapOf("used" to used, "use_count" to count, "by" to "Asha Menon", "valid_days" to 30L))
        seed("GIFT30", false, 2)
        seed("GONE10", true, 0)
        val screen = AppHost.launch(InviteCodeActivity::class.java)

        for (code in listOf("GONE10", "NOSUCH")) {
            // A used code and a missing code both give the same field error.
            assertEquals("Coupon not valid ", enterInviteCode(screen, code).findViewById<EditText>(R.id.coupon_input_text)!!.error)
        }
        enterInviteCode(screen, "GIFT30")
        val success = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(success.findViewById<TextView>(R.id.congratsText)!!.text.endsWith(" Asha Menon."))
        // Activation lowers use_count by one: the seeded 2 becomes 1.
        assertEquals(1L, readValue("Extras/Coupons/GIFT30/use_count"))
        // The donor's name is copied into the user's gift_details.
        assertEquals("Asha Menon", readValue("Users/$uid/gift_details/giftedBy"))
        success.findViewById<Button>(R.id.okBtn)!!.performClick()
        assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)
    }
}
