/*
 * Robolectric tests of app start-up. The splash screen is launched and given time to move on, and
 * the screen it reaches depends on a stored preference. Home is then checked for its five tabs,
 * their fragments and how it handles uncaught exceptions. Each test first starts AppHost's
 * servers, then drives activities through AppHost's launch, idle and follow helpers.
 */
package com.ixvarex.app

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.ixvarex.app.activities.HomeActivity
import com.ixvarex.app.activities.OldHomeActivity
import com.ixvarex.app.activities.OnBoardingActivity
import com.ixvarex.app.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The launcher's start: the splash leads to onboarding on a fresh install, to the old home when chosen; Home's tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchTest {
    @Before
    fun servers() = AppHost.startServers()

    /**
     * Launches the splash screen and idles 2500 before following it, so the splash has moved on by
     * the time follow looks for the next activity.
     */
    private fun launchFromSplash() = AppHost.follow(AppHost.launch(SplashActivity::class.java).also { AppHost.idle(2500) })

    @Test
    fun freshInstallOpensOnboarding() {
        assertTrue(launchFromSplash() is OnBoardingActivity)
    }

    @Test
    fun oldUiChoiceOpensOldHome() {
        // commit writes synchronously, so the flag is stored before the splash starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("IxvarexPreference", Context.MODE_PRIVATE)
            .edit().putBoolean("isOldUI", true).commit()
        assertTrue(launchFromSplash() is OldHomeActivity)
    }

    @Test
    fun homeShowsFiveTabsEachWithItsFragment() {
        val home = AppHost.launch(HomeActivity::class.java)
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)!!
        // Captions in order; getTabAt is non-null for every index below tabCount.
        assertEquals(listOf("Read", "Maps", "Audiobooks", "More", "Support"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val pager = home.findViewById<ViewPager2>(R.id.viewPager)!!
        for (page in 0 until 5) {
            // Jumps without smooth scrolling, then idles so the page's fragment is created and its
            // view inflated before the lookup.
            pager.setCurrentItem(page, false)
            AppHost.idle()
            // FragmentStateAdapter tags each page's fragment "f" plus its item id, which is the
            // position by default, so page 2 is "f2".
            val fragment = (home as FragmentActivity).supportFragmentManager.findFragmentByTag("f$page")
            assertNotNull("tab $page", fragment?.view)
        }

        // a worker's uncaught exception is shown on the main thread, then Cancel hands it on to the handler the process
        // had before Home; the main thread's own goes straight on
        val runtime = Thread.getDefaultUncaughtExceptionHandler()
        val handedOn = mutableListOf<Throwable>()
        // Installed before Home launches, so this recording handler is the one Home finds already
        // in place.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn.add(e) }
        AppHost.launch(HomeActivity::class.java)
        val failure = IllegalStateException("worker failed")
        // join waits for the worker to die, so its exception has been raised before idle lets the
        // main thread show the dialog.
        Thread { throw failure }.apply { start(); join() }
        AppHost.idle()
        val shown = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("worker failed", shadowOf(shown).message)
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHost.idle()
        val mainFailure = IllegalStateException("main failed")
        // Calls the handler Home installed as if the main thread had failed.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, mainFailure)
        // Restored before asserting, so a failed assertion cannot leave later tests with the
        // recording handler.
        Thread.setDefaultUncaughtExceptionHandler(runtime)
        assertEquals(listOf(failure, mainFailure), handedOn)
    }
}
