/*
 * Robolectric tests of the maps features, run with Robolectric's shadow LocationManager, granted
 * location permissions and a signed-in user. The Maps tab is reached by paging Home's ViewPager2
 * to item 1 and fetching its fragment by tag. Category places and name searches open new
 * activities, which are followed and read through their ListView adapters. Counters and the saved
 * location are read back from AppHost's database under the signed-in uid, and PlacesGeocoder.down
 * makes geocoding fail for one test.
 */
package com.ixvarex.app

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.provider.Settings
import android.speech.RecognizerIntent
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixvarex.app.activities.HomeActivity
import com.ixvarex.app.activities.LocationsActivity
import com.ixvarex.app.activities.NewMargActivity
import com.ixvarex.app.activities.OldHomeActivity
import com.ixvarex.app.activities.PlacesActivity
import com.ixvarex.app.fragments.MapsFragment
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** Maps: nearby places by category, the current location, place search by name, the old home's maps screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locations = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * The single fix every test simulates; simulateLocation delivers it to registered listeners
     * and makes it the last known location.
     */
    private val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 19.0760; longitude = 72.8777 }
    /**
     * Fine and coarse location, granted before each test and denied in one test to drive the
     * permission request.
     */
    private val allowed = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    /**
     * Set in start from the sign-in and used as this user's segment in database paths.
     */
    private lateinit var uid: String

    @Before
    fun start() {
        AppHost.startServers()
        uid = AppHost.signIn("ravi@example.org")
        shadowOf(app).grantPermissions(*allowed)
        locations.setLocationEnabled(true)
        locations.simulateLocation(here)
        // Reset before each test because the flag lives on a shared object and one test turns it
        // on.
        PlacesGeocoder.down = false
    }

    private fun mapsTab(): Pair<HomeActivity, MapsFragment> {
        val home = AppHost.launch(HomeActivity::class.java)
        // Item 1 is the Maps tab; the jump is not smoothly scrolled, and idling afterwards lets
        // the fragment be created.
        home.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(1, false)
        AppHost.idle()
        // "f1" follows FragmentStateAdapter's tag scheme: "f" plus the item id.
        return home to home.supportFragmentManager.findFragmentByTag("f1") as MapsFragment
    }

    /**
     * findViewsWithText matches case-insensitively and by containment, so the exact-equality
     * filter picks the view labelled exactly "Restaurant" over any longer label containing it.
     */
    private fun tap(root: View, text: String) =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text == text }.performClick()

    /**
     * Each row is its item's toString, in the form name, address, then distance in brackets.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    /**
     * Idles first so the list has laid out its children; getChildAt counts only visible children,
     * so position must be among the visible rows.
     */
    private fun tapRow(list: ListView, position: Int) {
        AppHost.idle()
        list.performItemClick(list.getChildAt(position), position, 0)
    }

    /**
     * Registers a package under the Maps app's name in the shadow package manager, so the app
     * finds a maps app to hand navigation to.
     */
    private fun installMaps() = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.google.android.apps.maps"
        applicationInfo = ApplicationInfo().also { it.packageName = packageName }
    })

    /**
     * This month's places counter; Calendar.MONTH is zero-based, so in January the key begins with
     * "0*" followed by the year.
     */
    private fun placesCounter() = Calendar.getInstance().let { AppHost.db("Users", uid, "API", "${it.get(Calendar.MONTH)}*${it.get(Calendar.YEAR)}", "maps_places") }

    @Test
    fun categoryListsNearbyPlacesNearestFirstCountsEachSearchAndWalksThere() {
        val (home, maps) = mapsTab()
        // Expanding the group creates its child views, so tap can find "Restaurant" and
        // "Delivery".
        maps.requireView().findViewById<ExpandableListView>(R.id.expandable_list_view).expandGroup(2)
        AppHost.idle()
        tap(maps.requireView(), "Restaurant")
        val places = AppHost.follow(home) as PlacesActivity
        val list = places.findViewById<ListView>(R.id.places_view)!!
        // Results arrive asynchronously, so the test polls and asserts the boolean that waitUntil
        // returns.
        assertTrue(AppHost.waitUntil { list.adapter.count > 0 })
        // Nearest first: 0.10km before 0.66km.
        assertEquals(listOf("Spice Garden Restaurant 3 Market Street, Old Town [0.10km]",
            "Blue Door Coffee 21 Lake Road, Old Town [0.66km]"), rows(list))
        // One category search so far, counted once.
        assertEquals(1L, placesCounter())

        tapRow(list, 0)
        // With no maps app installed, tapping a place only shows a toast.
        assertEquals("No maps app is installed", ShadowToast.getTextOfLatestToast())
        installMaps()
        tapRow(list, 1)
        val walk = shadowOf(places).nextStartedActivity
        // The place's name and address, with spaces as +, follow q=, and mode=w asks for walking
        // directions.
        assertEquals("google.navigation:q=Blue+Door+Coffee+21+Lake+Road,+Old+Town+&mode=w", walk.dataString)
        assertEquals("com.google.android.apps.maps", walk.`package`)

        // The first back press asks for feedback instead of leaving; the neutral button saves and
        // shows a toast, and the second back press finishes.
        places.onBackPressed()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        AppHost.idle()
        assertEquals(app.getString(R.string.saved_tap_the_feedback), ShadowToast.getTextOfLatestToast())
        places.onBackPressed()
        assertTrue(places.isFinishing)

        // A category with no results shows the not-found view but still counts, bringing the
        // counter to 2.
        tap(maps.requireView(), "Delivery")
        val none = AppHost.follow(home)
        assertTrue(AppHost.waitUntil { none.findViewById<View>(R.id.tv_notFound)!!.isShown })
        assertEquals(2L, placesCounter())

        // no location known yet: the first update starts the one search, later ones none
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        tap(maps.requireView(), "Restaurant")
        val waiting = AppHost.follow(home).findViewById<ListView>(R.id.places_view)!!
        repeat(2) { locations.simulateLocation(here); AppHost.idle() }
        assertTrue(AppHost.waitUntil { waiting.adapter.count > 0 })
        // Gives a duplicate search 1500 to land; the row count staying at most 2 and the counter
        // reaching only 3 show that a single search ran.
        assertFalse(AppHost.waitUntil(1500) { waiting.adapter.count > 2 })
        assertEquals(3L, placesCounter())
    }

    @Test
    fun locationButtonShowsSpeaksAndSavesTheAddressOnceLocationIsAllowed() {
        // Starts denied, so the button has to request permission.
        shadowOf(app).denyPermissions(*allowed)
        // the voice chosen in the voice settings: the engine made first gives way to it
        app.getSharedPreferences("ixvarex", Context.MODE_PRIVATE).edit().putString("enengine", "org.example.speech.warm").commit()
        // Built by hand rather than through AppHost.launch, so the controller can later pause,
        // stop and destroy this Home.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(1, false)
        AppHost.idle()
        val maps = home.supportFragmentManager.findFragmentByTag("f1") as MapsFragment
        // HostSpeechEngine.made records every engine created; filtering by context keeps only this
        // Home's engines, in creation order.
        val engines = HostSpeechEngine.made.filter { it.context === home }
        assertEquals(listOf(true, false), engines.map { it.isShutdown })
        assertEquals("org.example.speech.warm", engines.last().engine)
        maps.requireView().findViewById<View>(R.id.floating_location_button).performClick()
        // The request the button raised, kept to prove later that no second request follows.
        val asked = shadowOf(home).lastRequestedPermission
        // only the approximate location allowed: nothing is asked again
        @Suppress("DEPRECATION")
        maps.onRequestPermissionsResult(1000, asked.requestedPermissions, asked.requestedPermissions.map {
            // Coarse granted and fine denied, answered item by item in the order requested.
            if (it == Manifest.permission.ACCESS_COARSE_LOCATION) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray())
        AppHost.idle()
        // assertSame shows the last request is still the same object, so no new one was made.
        assertSame(asked, shadowOf(home).lastRequestedPermission)
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Both permissions are now granted in the shadow, and the all-zero IntArray reports every
        // one as granted, since PERMISSION_GRANTED is 0.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        AppHost.idle()
        // two fixes within the wait: one lookup all the same
        val toasts = ShadowToast.shownToastCount()
        repeat(2) { locations.simulateLocation(here) }
        // Idles 2000 so the wait has passed and the single lookup has finished.
        AppHost.idle(2000)

        // Exactly one toast more than before the two fixes.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("3 Market Street, Old Town", ShadowToast.getTextOfLatestToast())
        assertEquals("3 Market Street, Old Town", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals("You are at 3 Market Street, Old Town", shadowOf(maps.tts).lastSpokenText)
        // Latitude and longitude joined by "--"; the Double 19.0760 prints as 19.076.
        assertEquals("19.076--72.8777", AppHost.db("Users", uid, "Lat lan"))
        // the screen closed: its engine is let go
        controller.pause().stop().destroy()
        assertTrue(shadowOf(maps.tts).isShutdown)
    }

    @Test
    fun locationOffAsksToTurnItOnAndAGeocoderFailureSaysToTryAgain() {
        val (home, maps) = mapsTab()
        // With location off, the button's settings check asks through an IntentSender, which the
        // shadow records as lastIntentSenderRequest.
        locations.setLocationEnabled(false)
        // asked to turn location on and declined: the wait ends
        maps.requireView().findViewById<View>(R.id.floating_location_button).performClick()
        AppHost.idle()
        shadowOf(home).callOnActivityResult(shadowOf(home).lastIntentSenderRequest.requestCode, Activity.RESULT_CANCELED, null)
        assertFalse(maps.gettingYourLocationDialog.isShowing)
        // Pressing again asks again, so an earlier refusal does not block later requests.
        maps.requireView().findViewById<View>(R.id.floating_location_button).performClick()
        AppHost.idle()
        val turnOn = shadowOf(home).lastIntentSenderRequest
        assertNotNull("the settings check asks to turn location on", turnOn)

        locations.setLocationEnabled(true)
        PlacesGeocoder.down = true
        // Location is now on and geocoding set to fail, so answering RESULT_OK lets the next fix
        // reach a failing lookup.
        shadowOf(home).callOnActivityResult(turnOn.requestCode, Activity.RESULT_OK, null)
        locations.simulateLocation(here)
        AppHost.idle(2000)
        assertEquals(app.getString(R.string.error_getting_location_try_again), ShadowToast.getTextOfLatestToast())
        // A failed lookup saves nothing for the user.
        assertNull(AppHost.db("Users", uid, "Lat lan"))
    }

    @Test
    fun typedOrSpokenPlaceIsFoundByNameNearestFirstAndAnEmptySearchIsRefused() {
        val (home, maps) = mapsTab()
        val field = maps.requireView().findViewById<EditText>(R.id.edit_text_nearby_places)
        val microphone = maps.requireView().findViewById<ImageButton>(R.id.image_button_nearby_places)
        field.setText("bus stops")
        field.text.delete(8, 9) // a deletion that leaves text: the button still clears it
        assertEquals(app.getString(R.string.clear_text), microphone.contentDescription)
        // The search action submits "bus stop", because delete(8, 9) removed the final "s" of "bus
        // stops".
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = AppHost.follow(home) as LocationsActivity
        val list = found.findViewById<ListView>(R.id.list_view_location)!!
        // Sorted by distance: 0.33, 2.19, then 3.18km.
        assertEquals(listOf("Station Road Bus Stop, Station Road, Old Town [0.33km]", "Market Gate Bus Stop, Market Gate, South End [2.19km]",
            "Airport Road Bus Stop, Airport Road, West End [3.18km]"), rows(list))
        installMaps()
        tapRow(list, 1)
        // A searched place is navigated to by its coordinates, not by its name as category places
        // are.
        assertEquals("google.navigation:q=19.06,72.89&mode=w", shadowOf(found).nextStartedActivity.dataString)

        field.setText("")
        // Once the field is emptied, the button goes back to voice search.
        assertEquals(app.getString(R.string.voice_search), microphone.contentDescription)
        assertTrue(microphone.isEnabled) // the device's speech recognizer
        microphone.performClick()
        val recognizer = shadowOf(home).nextStartedActivity
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.action)
        // The recognizer's answer comes back through receiveResult in EXTRA_RESULTS; its one
        // entry, "lighthouse", becomes the search.
        shadowOf(home).receiveResult(recognizer, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("lighthouse")))
        val notFound = AppHost.follow(home) as LocationsActivity
        assertEquals("lighthouse", notFound.findViewById<EditText>(R.id.edit_text_location_activity)!!.text.toString())
        // With no match, the spoken word stays in the field and the not-found view shows.
        assertTrue(notFound.findViewById<View>(R.id.tv_LocationNotFound)!!.isShown)

        val search = notFound.findViewById<EditText>(R.id.edit_text_location_activity)!!
        search.setText("")
        // Searching an empty field sets an error on it and leaves the list empty.
        notFound.findViewById<View>(R.id.image_button_location_activity)!!.performClick()
        assertEquals(app.getString(R.string.enter_a_place), search.error)
        assertTrue(rows(notFound.findViewById(R.id.list_view_location)!!).isEmpty())
    }

    @Test
    fun oldHomeMapsItemShowsTheMapsScreenWhichLeavesSpeakingToTheScreenReader() {
        // With a screen reader on, the maps screen is expected to create no TextToSpeech at all,
        // as the last assertion checks.
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        val oldHome = AppHost.launch(OldHomeActivity::class.java)
        val menu = oldHome.findViewById<ExpandableListView>(R.id.home_expand_view)!!
        menu.expandGroup(1)
        AppHost.idle()
        // Finds the visible child labelled with the maps array's second entry; group rows are
        // children too, so the index is searched for, not assumed.
        val nearby = (0 until menu.childCount).first {
            menu.getChildAt(it).findViewById<TextView>(R.id.home_list_item_text_view)?.text == app.resources.getStringArray(R.array.maps)[1] }
        // performItemClick takes the flat list position, so the visible child index is offset by
        // firstVisiblePosition.
        menu.performItemClick(menu.getChildAt(nearby), nearby + menu.firstVisiblePosition, 0)
        val marg = AppHost.follow(oldHome) as NewMargActivity
        // Three category names on screen show that the maps screen has loaded.
        assertTrue(AppHost.visibleTexts(marg).containsAll(listOf("Services", "Health", "Travel")))

        marg.findViewById<View>(R.id.floating_location_button)!!.performClick()
        AppHost.idle()
        locations.simulateLocation(here)
        AppHost.idle(2000)
        assertEquals("3 Market Street, Old Town", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
    }
}
