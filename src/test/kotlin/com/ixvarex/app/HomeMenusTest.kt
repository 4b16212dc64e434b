/*
 * Drives the home screens through Robolectric as a signed-in user and checks what each menu action
 * starts, stores or shows. Every test begins in signedIn, which starts AppHost's servers and keeps
 * the returned user id that later AppHost.db reads are keyed on. oldHome turns the old-UI
 * preference on and follows the splash screen to OldHomeActivity. tap opens a menu entry the way a
 * user would. started takes the next Intent an activity launched, and describe flattens it into
 * one string so a whole route compares in a single assertion. moreTab does the same job for the
 * new home's More tab and returns the activity with a row-tapping function.
 */
package com.ixvarex.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvarex.app.activities.CommunityActivity
import com.ixvarex.app.activities.HomeActivity
import com.ixvarex.app.activities.OldHomeActivity
import com.ixvarex.app.activities.SplashActivity
import com.ixvarex.app.adapters.SocialRecyclerViewAdapter
import com.ixvarex.app.models.SocialGroupsModel
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Home's back, the old home's menu and its entry, the More tab and the communities, signed in through the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeMenusTest {
    /**
     * prefs is the preferences file the tests write before a launch to steer the app (isOldUI,
     * Validity) and read afterwards to see what the app saved (showExitConfirmation).
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("IxvarexPreference", Context.MODE_PRIVATE)
    /**
     * Set before every test by signedIn; it is the document key of the Users records the
     * assertions read.
     */
    private lateinit var uid: String

    /**
     * Runs before each test, so no test has to sign in itself.
     */
    @Before
    fun signedIn() {
        AppHost.startServers()
        uid = AppHost.signIn("reader@example.org")
    }

    private fun oldHome(): OldHomeActivity {
        // commit writes synchronously, so the flag is in place before the splash screen launches
        // and decides where to go.
        prefs.edit().putBoolean("isOldUI", true).commit()
        // The splash screen gets 2500 ms of idle time to move on before the activity it started is
        // followed; the cast throws if the flag did not lead to OldHomeActivity.
        return AppHost.follow(AppHost.launch(SplashActivity::class.java).also { AppHost.idle(2500) }) as OldHomeActivity
    }

    /** Opens the item's group with a tap on its title, then taps the item, as a user does. */
    private fun tap(home: OldHomeActivity, item: String) {
        val list = home.findViewById<ExpandableListView>(R.id.home_expand_view)!!
        val adapter = list.expandableListAdapter
        // Picks the first group whose children include the item's text; first throws
        // NoSuchElementException when no group has it, so a renamed menu item fails here rather
        // than later.
        val group = (0 until adapter.groupCount).first { g -> (0 until adapter.getChildrenCount(g)).any { adapter.getChild(g, it) == item } }
        val child = (0 until adapter.getChildrenCount(group)).first { adapter.getChild(group, it) == item }
        // A click on a group header toggles it, so the header is clicked only when the group is
        // collapsed; clicking an open group would close it and the child click would miss.
        if (!list.isGroupExpanded(group)) list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0)
        val view = adapter.getChildView(group, child, false, null, list)
        // The packed child position is turned into the flat list position that performItemClick
        // expects, so the child click listener runs as it would for a real tap.
        list.performItemClick(view, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0)
        AppHost.idle()
    }

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * gives the next launch, and null once nothing else was started.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * Joins the short class name with the working_mode, type and msg extras, and a missing one
     * prints as null, e.g. ".activities.SettingActivity null null null"; if nothing was started,
     * every part is null.
     */
    private fun describe(intent: Intent?) =
        "${intent?.component?.shortClassName} ${intent?.getStringExtra("working_mode")} ${intent?.getStringExtra("type")} ${intent?.getStringExtra("msg")}"

    @Test
    fun homeBackLeavesTheApp() {
        val home = AppHost.launch(HomeActivity::class.java)
        // On the new home a single back press is enough to finish the activity.
        @Suppress("DEPRECATION") home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun oldHomeRecordsTheUserAndSeedsTheSubscriptionOnce() {
        // Validity is read from the preferences on the first launch and copied into the user's
        // Subscription map.
        prefs.edit().putString("Validity", "7 days").commit()
        oldHome()
        assertEquals("reader@example.org", AppHost.db("Users", uid, "Email"))
        assertEquals("5.1.0", AppHost.db("Users", uid, "App version"))
        assertNotNull(AppHost.db("Users", uid, "Last opened"))
        // On first launch, Subscription holds the Validity preference and the marker first_launch
        // instead of a date.
        assertEquals(mapOf("Validity" to "7 days", "Validity_date" to "first_launch"), AppHost.db("Users", uid, "Subscription"))

        // A second launch with a different Validity must keep the stored "7 days", so the
        // subscription is expected to be written only when the record has none.
        prefs.edit().putString("Validity", "30 days").commit()
        oldHome()
        assertEquals("7 days", AppHost.db("Users", uid, "Subscription", "Validity"))
    }

    @Test
    fun oldHomeMenuOpensOneGroupAtATimeAndEachItemStartsItsScreen() {
        val home = oldHome()
        // Maps each menu item's text to describe's output for the screen it must start; only the
        // detection items and community items carry extras.
        val expected = mapOf(
            "Read text with camera" to ".activities.ReadActivity null null null",
            "Read PDF" to ".activities.ReadPdfActivity null null null",
            "Read image" to ".activities.ImageToTextActivity null null null",
            "Nearby places" to ".activities.NewMargActivity null null null",
            "Search a place" to ".activities.NewMargActivity null null null",
            "Describe scene" to ".activities.DescriptionActivity null null null",
            "Live detection" to ".activities.CameraXDetectionActivity GP null null",
            "Offline detection" to ".activities.CameraXDetectionActivity offline null null",
            "Custom objects" to ".activities.CameraXDetectionActivity null null null",
            "Join communities" to ".activities.CommunityActivity null fab null",
            "Play games" to ".activities.CommunityActivity null game null",
            "Settings" to ".activities.SettingActivity null null null",
            "New home screen" to ".activities.HomeActivity null null null")
        // Each tap must start exactly one activity, since started consumes one intent per item; an
        // extra launch would shift every later comparison.
        for ((item, screen) in expected) {
            tap(home, item)
            assertEquals(item, screen, describe(started(home)))
        }
        val list = home.findViewById<ExpandableListView>(R.id.home_expand_view)!!
        // After all taps, only group 4, the group of the last tapped item, is still expanded,
        // which checks that opening a group closes the one opened before.
        assertEquals(listOf(4), (0 until 5).filter { list.isGroupExpanded(it) })
    }

    @Test
    fun whereAmIAsksForPermissionThenShowsAndSavesTheAddress() {
        val home = oldHome()
        tap(home, "Where am I")
        // Without the permission, the first tap only requests fine and coarse location together,
        // and no location listener is registered yet.
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        assertTrue(locations.getLocationUpdateListeners().isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        tap(home, "Where am I")
        // The simulated fix reaches the app through PlayServicesLocation, which forwards
        // fused-client requests to this LocationManager.
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 19.073; longitude = 72.874 })
        AppHost.idle()
        // The toast is the nearest place's vicinity line, found by PlacesGeocoder from the
        // simulated coordinates.
        assertEquals("14 Lake Road, Old Town", ShadowToast.getTextOfLatestToast())
        // The saved "Lat lan" value is the latitude and longitude joined by two dashes.
        assertEquals("19.073--72.874", AppHost.db("Users", uid, "Lat lan"))
        // After one fix, the listener is removed again, so the app asks for a single location and
        // not a stream.
        assertTrue(locations.getLocationUpdateListeners().isEmpty())
    }

    @Suppress("DEPRECATION")
    @Test
    fun shareSendsTheTextAndTheGiftImageWhenStorageMayBeWritten() {
        val home = oldHome()
        tap(home, "Share app")
        // The started intent is a chooser, and the share intent itself travels inside its
        // EXTRA_INTENT extra.
        var shared = started(home)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", shared.type)
        assertEquals(app.getString(R.string.share_app_text), shared.getStringExtra(Intent.EXTRA_TEXT))

        // the device's media store keeps the image the app inserts
        val image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")
        // registerOutputStream collects whatever the app writes to that Uri, so the bytes can be
        // decoded afterwards to prove a real image was stored.
        val stored = ByteArrayOutputStream().also { shadowOf(app.contentResolver).registerOutputStream(image, it) }
        // Only once writing storage is allowed does the share switch from plain text to the image
        // with the text.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(home, "Share app")
        shared = started(home)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", shared.type)
        assertEquals(app.getString(R.string.share_app_text), shared.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(image, shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // decodeByteArray returns null for bytes that are not an image, so this checks the written
        // content and not just the Uri.
        assertNotNull(BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size()))
    }

    @Test
    fun exitAsksUntilDontShowAgainIsChosen() {
        var home = oldHome()
        tap(home, "Exit")
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button dismisses the dialog and leaves the home running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHost.idle()
        assertFalse(home.isFinishing)

        tap(home, "Exit")
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // List item 0 is checked before confirming, and this choice is what turns
        // showExitConfirmation off.
        dialog.listView.performItemClick(null, 0, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertTrue(home.isFinishing)
        assertFalse(prefs.getBoolean("showExitConfirmation", true))

        // A fresh old home reads the stored choice, so Exit finishes at once and the number of
        // shown dialogs does not change.
        home = oldHome()
        val dialogs = ShadowDialog.getShownDialogs().size
        tap(home, "Exit")
        assertTrue(home.isFinishing)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Suppress("DEPRECATION")
    @Test
    fun oldHomeBackTwiceWithinFiveSecondsExits() {
        val home = oldHome()
        home.onBackPressed()
        // The first back press only warns with a toast.
        assertEquals(app.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast())
        // 5100 ms is past the five-second window, so the next press counts as a first press again
        // and does not exit.
        AppHost.idle(5100)
        home.onBackPressed()
        assertFalse(home.isFinishing)
        // 4000 ms is inside the window opened by the previous press, so the next press exits.
        AppHost.idle(4000)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /** Home's More tab and a tap on one of its rows. */
    private fun moreTab(): Pair<HomeActivity, (Int) -> Unit> {
        val home = AppHost.launch(HomeActivity::class.java)
        // The More tab is page 3; passing false skips the smooth scroll so the page is current at
        // once.
        home.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(3, false)
        AppHost.idle(100)
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, and by
        // default the id equals the position, so "f3" is the More tab's fragment.
        val rows = (home as FragmentActivity).supportFragmentManager.findFragmentByTag("f3")!!.requireView()
            .findViewById<RecyclerView>(R.id.rv_more)
        // findViewHolderForAdapterPosition is null for a row that has not been laid out, and the
        // !! then fails the tap.
        return home to { position -> rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick() }
    }

    @Suppress("DEPRECATION")
    @Test
    fun moreItemsStartTheirScreensAndTheOldHomeAlertsUntilDontShowAgain() {
        val (home, tapRow) = moreTab()
        // Rows 0 to 5 in order; only the last row passes msg fromNewUI to the old home.
        assertEquals(listOf(".activities.CommunityActivity null game null", ".activities.CommunityActivity null fab null",
            ".activities.DescriptionActivity null null null", ".activities.ImageDetectionActivity null null null",
            ".activities.CameraXDetectionActivity offline null null", ".activities.OldHomeActivity null null fromNewUI"),
            (0 until 6).map { tapRow(it); describe(started(home)) })

        tapRow(5)
        // Row 5 is tapped again so the old home actually opens and shows its alert; the intent
        // from the loop was only inspected.
        val old = AppHost.follow(home)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.old_ui_dialog_message), alert.findViewById<TextView>(android.R.id.message)!!.text)
        // The test relies on the negative button to stop this alert on later visits, which the
        // dialog count at the end checks.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHost.idle()
        // Opened from the new home, the old home finishes on a single back press rather than
        // needing two.
        old.onBackPressed()
        assertTrue(old.isFinishing)

        val dialogs = ShadowDialog.getShownDialogs().size
        tapRow(5)
        assertTrue(AppHost.follow(home) is OldHomeActivity)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun communitiesListGamesOrGroupsAndOpenTheLinkAfterTheAlert() {
        val (home, tapRow) = moreTab()
        fun row(screen: Activity, position: Int) = screen.findViewById<RecyclerView>(R.id.rv_social)!!.findViewHolderForAdapterPosition(position)!!.itemView

        tapRow(0)
        val games = AppHost.follow(home)
        // The games screen's list holds three rows.
        assertEquals(3, games.findViewById<RecyclerView>(R.id.rv_social)!!.adapter!!.itemCount)
        val game = row(games, 1)
        assertEquals("Get", game.findViewById<TextView>(R.id.social_button_text).text)
        val description = game.findViewById<TextView>(R.id.social_description)
        // The description stays hidden until the title is tapped.
        assertEquals(View.GONE, description.visibility)
        game.findViewById<View>(R.id.social_title).performClick()
        assertEquals(View.VISIBLE, description.visibility)
        game.findViewById<View>(R.id.social_button).performClick()
        // Tapping the button shows an alert before anything opens, and the link is started only
        // after a positive answer.
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.game_message), shadowOf(alert).message)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        val link = started(games)!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertTrue(link.dataString!!.startsWith("https://play.google.com/"))

        tapRow(1)
        val groups = AppHost.follow(home)
        assertTrue(AppHost.visibleTexts(groups).containsAll(listOf("Big Print Book Club", "Talking Tech Helpers", "Morning Walk Buddies")))
        val group = row(groups, 0)
        assertEquals("Join", group.findViewById<TextView>(R.id.social_button_text).text)
        // a card that showed a game, shown again for a group: the group's wording
        val mixed = SocialRecyclerViewAdapter(groups, listOf(SocialGroupsModel("Chess", "https://play.google.com/store/apps/details?id=chess", "A game"),
            SocialGroupsModel("Book Club", "https://chat.whatsapp.com/club", "A group")))
        // One view holder is bound to a game and then to a group, as RecyclerView does when it
        // recycles a card, so the button text must be reset on every bind.
        val card = mixed.createViewHolder(groups.findViewById<RecyclerView>(R.id.rv_social)!!, 0)
        mixed.bindViewHolder(card, 0)
        mixed.bindViewHolder(card, 1)
        assertEquals("Join", card.socialButtonText.text)
        group.findViewById<View>(R.id.social_button).performClick()
        assertEquals(app.getString(R.string.group_join_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // A negative answer closes the alert and opens nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHost.idle()
        assertNull(started(groups))
    }
}
