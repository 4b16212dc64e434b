/*
 * Picks the launch path: a signed-in user with a stored flag goes straight to HomeActivity, and
 * everyone else sees a four-slide pager. onCreate reads the flag and the Firebase user, and only
 * if all checks pass opens HomeActivity and finishes. Otherwise onBoardingUi inflates the layout,
 * fills the pager and registers viewListener. viewListener recolours the slide indicators and, on
 * any page past index 2, opens TermsOfUseActivity. The skip button makes the same jump at once.
 * binding is only assigned in onBoardingUi, so the pager callback can only run after that method.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.ixvarex.app.R
import com.ixvarex.app.adapters.OnBoardingSlidesAdapter
import com.ixvarex.app.databinding.ActivityOnboardingBinding
import com.ixvarex.app.models.OnBoardingInfoItem
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

private const val TAG = "OnBoardingActivity"
class OnBoardingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOnboardingBinding
    private lateinit var mAuth: FirebaseAuth
    private lateinit var database: FirebaseDatabase
    /**
     * Gets mAuth.uid as text; a null uid becomes the string "null" through toString, so this holds
     * a non-null value once onCreate has run.
     */
    private var user_uid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs =
            getSharedPreferences("IxvarexPreference", MODE_PRIVATE)
        Log.e(TAG, "is on boarding done " +
                prefs.getBoolean(getString(R.string.is_first_time), false))
        // Reads the same key as the log line above; it is false when the key was never written.
        val onBoardingDone =
            prefs.getBoolean(getString(R.string.is_first_time), false)
        mAuth = FirebaseAuth.getInstance()
        database = FirebaseDatabase.getInstance()
        user_uid = mAuth.uid.toString()
        val currentUser = mAuth.currentUser
        val email = currentUser?.email
        // The first gate is a non-null, non-empty email; a missing user gives a null email, which
        // leads to onboarding.
        if (email != null && email.isNotEmpty()) {
            var isLogin = false
            if (mAuth.currentUser != null) {
                val number = mAuth.currentUser!!.phoneNumber
                // The second gate is a non-empty phone number, so an email-only account still sees
                // onboarding.
                if (number != null && number.isNotEmpty()) {
                    isLogin = true
                }
            }
            // The home screen needs all three: email, phone and the stored flag. For example,
            // email and phone with the flag unset gives false here, and onboarding is shown.
            if (isLogin && onBoardingDone) {
                startActivity(Intent(this, HomeActivity::class.java))
                // Finishing keeps this activity off the back stack, so Back does not return here.
                finish()
            }else onBoardingUi()
        } else  onBoardingUi()
    }

    /**
     * This is created with the activity, but it only touches binding once onBoardingUi registers
     * it.
     */
    private val viewListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // Indices 0 to 2 light their own indicator in new_orange and dim the other three. Every
        // other index falls to the last branch. For example, swiping to index 3 lights the fourth
        // indicator and then leaves.
        override fun onPageSelected(position: Int) {
            when(position) {
                1 -> {
                    binding?.idTVSlideTwo?.setTextColor(resources.getColor(R.color.new_orange))
                    binding?.idTVSlideThree?.setTextColor(resources.getColor(R.color.orange_light))
                    binding?.idTVSlideOne?.setTextColor(resources.getColor(R.color.orange_light))
                    binding?.idTVSlideFour?.setTextColor(resources.getColor(R.color.orange_light))
                }
                2 -> {
                    binding?.idTVSlideTwo?.setTextColor(resources.getColor(R.color.orange_light))
                    binding?.idTVSlideThree?.setTextColor(resources.getColor(R.color.new_orange))
                    binding?.idTVSlideOne?.setTextColor(resources.getColor(R.color.orange_light))
                    binding?.idTVSlideFour?.setTextColor(resources.getColor(R.color.orange_light))
                }
                0 -> {
                    binding?.idTVSlideTwo?.setTextColor(resources.getColor(R.color.orange_light))
                    binding?.idTVSlideThree?.setTextColor(resources.getColor(R.color.orange_light))
                    binding?.idTVSlideOne?.setTextColor(resources.getColor(R.color.new_orange))
                    binding?.idTVSlideFour?.setTextColor(resources.getColor(R.color.orange_light))
                }
                else -> {
                    // Reaching the last slide moves on to the terms of use
                    binding?.idTVSlideTwo?.setTextColor(resources.getColor(R.color.orange_light))
                    binding?.idTVSlideThree?.setTextColor(resources.getColor(R.color.orange_light))
                    binding?.idTVSlideOne?.setTextColor(resources.getColor(R.color.orange_light))
                    binding?.idTVSlideFour?.setTextColor(resources.getColor(R.color.new_orange))
                    startActivity(Intent(this@OnBoardingActivity, TermsOfUseActivity::class.java))
                    // Closes onboarding so the pager is not shown again on Back.
                    finish()
                }
            }
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    private fun onBoardingUi(){
        Log.e("ONBORDING ACTIVITY ", "ONN BORDING")
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The order sets the pager indices 0 to 3 used by viewListener. A fifth item would also
        // land in its last branch and skip to the terms.
        val onBoardingList : List<OnBoardingInfoItem> = listOf(
            OnBoardingInfoItem(getString(R.string.onbording_item1_headline),
                getString(R.string.onbording_item1_description)),
            OnBoardingInfoItem(getString(R.string.onbording_item2_headline),
                getString(R.string.onbording_item2_description)),
            OnBoardingInfoItem(getString(R.string.onbording_item3_headline),
                getString(R.string.onbording_item3_description)),
            OnBoardingInfoItem(getString(R.string.onbording_item4_headline),
                getString(R.string.onbording_item4_description)))

        binding.viewpager.adapter = OnBoardingSlidesAdapter(onBoardingList)
        // Swiping is allowed, so user swipes drive onPageSelected.
        binding.viewpager.isUserInputEnabled = true
        binding.viewpager.registerOnPageChangeCallback(viewListener)
        // Skip goes to the terms of use without passing through the remaining slides.
        binding.buttonSkip.setOnClickListener {
            startActivity(Intent(this@OnBoardingActivity, TermsOfUseActivity::class.java))
            finish()
        }
    }
}
