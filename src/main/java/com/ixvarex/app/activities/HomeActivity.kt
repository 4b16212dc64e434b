package com.ixvarex.app.activities

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvarex.app.R
import com.ixvarex.app.adapters.HomeScreenViewPagerAdapter
import com.ixvarex.app.fragments.AudioBookFragment
import com.ixvarex.app.fragments.MapsFragment
import com.ixvarex.app.fragments.MoreFragment
import com.ixvarex.app.fragments.ReadFragment
import com.ixvarex.app.fragments.SupportFragment
import com.ixvarex.app.utils.CrashHandler

/**
 * Log tag for messages from this file.
 */
private const val TAG = "HomeActivity"

/**
 * The new home screen: the Read, Maps, Audiobooks, More and Support tabs.
 */
class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        CrashHandler(this).register()
        // onboarding is done: a returning signed-in user comes straight here (OnBoardingActivity)
        getSharedPreferences("IxvarexPreference", MODE_PRIVATE).edit().putBoolean(getString(R.string.is_first_time), true).apply()

        val fragments = listOf(
            getString(R.string.read) to ReadFragment(),
            getString(R.string.maps) to MapsFragment(),
            getString(R.string.audiobooks) to AudioBookFragment(),
            getString(R.string.more) to MoreFragment(),
            getString(R.string.support) to SupportFragment()
        )
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)!!
        viewPager.adapter = HomeScreenViewPagerAdapter(fragments, supportFragmentManager, lifecycle)
        TabLayoutMediator(findViewById(R.id.tabLayout)!!, viewPager) { tab, position ->
            tab.text = fragments[position].first
        }.attach()
        Log.d(TAG, "onCreate: ${fragments.size} tabs")
    }

    /**
     * Home is the bottom of the app: the screens that open it finish themselves (or clear their
     * task), so back leaves the app, closing whatever screen is still below.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        finishAffinity()
    }
}
