/*
 * Starts the servers, launches the splash screen and lets its timer run. It then launches whatever
 * screen the splash started and prints its class name and visible texts.
 */
package com.ixvarex.app

import com.ixvarex.app.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start command (README): the stand-in servers, then the launcher activity under Robolectric; the main
 * looper runs past the splash's 2 s and the screen reached is printed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        AppHost.startServers()
        val splash = AppHost.launch(SplashActivity::class.java)
        // 2500 ms of looper time passes the splash's 2 s delay, so its start of the next screen
        // has been posted and run.
        AppHost.idle(2500)
        // follow launches the intent the splash left behind. It throws if the splash started
        // nothing.
        val screen = AppHost.follow(splash)
        println("Screen reached: ${screen.javaClass.simpleName}")
        AppHost.visibleTexts(screen).forEach { println("  $it") }
    }
}
