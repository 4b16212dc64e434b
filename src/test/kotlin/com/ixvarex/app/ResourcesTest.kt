/*
 * Catches layout and binding errors in one pass. It inflates every layout file listed under
 * src/main/res/layout through its R.layout id, found by reflection, and calls the static
 * inflate(LayoutInflater) on every class listed in the databinding source folder. Failures are
 * collected rather than thrown, so one run reports all of them. Both listings are relative paths,
 * so the test only works when run from the module root.
 */
package com.ixvarex.app

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every layout of the app and every view binding inflates: a missing view or a wrong type fails. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    /**
     * The app theme is wrapped around the application, so theme attributes in the layouts resolve.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun everyLayoutAndBindingInflates() {
        val failures = mutableListOf<String>()
        val layouts = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }
        for (name in layouts) {
            try {
                // A FrameLayout parent with attachToRoot false builds the root's layout params
                // without attaching the view anywhere.
                inflater.inflate(R.layout::class.java.getField(name).getInt(null), FrameLayout(context), false)
            } catch (e: Exception) {
                failures += "$name: $e"
            }
        }
        val bindings = File("src/main/java/com/ixvarex/app/databinding").list()!!.map { it.removeSuffix(".java") }
        for (name in bindings) {
            try {
                Class.forName("com.ixvarex.app.databinding.$name").getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            } catch (e: Exception) {
                // invoke wraps whatever inflate throws in InvocationTargetException, so the cause
                // is recorded when there is one.
                failures += "$name: ${e.cause ?: e}"
            }
        }
        // Comparing against an empty string makes the assertion message list every failure
        // together.
        assertEquals("", failures.joinToString("\n"))
        // These minimum counts stop the test from passing on empty or partial listings, where the
        // loops would check nothing.
        assertTrue(layouts.size >= 68 && bindings.size >= 53)
    }
}
