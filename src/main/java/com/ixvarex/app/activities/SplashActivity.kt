/*
 * Shows the splash layout, then after a 2000 ms delay on the main thread opens OldHomeActivity if
 * the stored "isOldUI" flag is true and OnBoardingActivity otherwise, and finishes itself.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.ixvarex.app.R
import com.ixvarex.app.utils.BaseActivity

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val prefs: SharedPreferences = getSharedPreferences("IxvarexPreference", MODE_PRIVATE)
        println("################ is old ui ${prefs.getBoolean("isOldUI", false)}")

        Handler(Looper.getMainLooper()).postDelayed({
            // A missing flag defaults to false, so a first launch goes to onboarding.
            if (prefs.getBoolean("isOldUI",false)){
                Log.e("SPLASH ACTIVITY", "############# OLD HOME ACTIVITY #############")
                startActivity(Intent(this, OldHomeActivity::class.java))
            }else {
                Log.e("SPLASH ACTIVITY", "############# ON BOARDING ACTIVITY #############")
                startActivity(Intent(this, OnBoardingActivity::class.java))
            }
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish()

        },2000)
    }
}
