/*
 * Covers the Surroundings screens, which are reached from the More tab of HomeActivity or from the
 * Surroundings group of OldHomeActivity. Each test draws a Bitmap, hands it to a screen (through
 * the picker result, through detect, or by setting mBitmap and calling doDescribe) and waits for
 * the text that the screen shows or speaks. Online results come from the vision server and are
 * counted under the signed-in user's monthly API node in the database. Offline results come from
 * on-device text recognition and are not counted. setUp starts the servers, signs in and adds a
 * back camera before any screen is launched.
 */
package com.ixvarex.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaPlayer
import android.net.Uri
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.database.FirebaseDatabase
import com.ixvarex.app.activities.CameraXDetectionActivity
import com.ixvarex.app.activities.DescriptionActivity
import com.ixvarex.app.activities.HomeActivity
import com.ixvarex.app.activities.ImageDetectionActivity
import com.ixvarex.app.activities.OldHomeActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Locale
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers

/** Surroundings: describing an image and a scene, live, offline and custom-object detection. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SurroundingsTest {
    /**
     * A getter, so each use reads the current application and never holds one from a previous
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var uid: String

    @Before
    fun setUp() {
        AppHost.startServers()
        // The uid is kept because count() reads the API usage under this user's node.
        uid = AppHost.signIn("reader@example.com")
        AppHost.addBackCamera()
    }

    /** A picture: a background with a block of another colour, or words printed on white. */
    private fun picture(width: Int, height: Int, background: Int, block: Int = background, words: String? = null) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
            Canvas(bitmap).apply {
                // The background fills the whole picture. The block covers x from width/2 to
                // 3width/4 and y from height/4 to 3height/4, an eighth of the area; for 400 by 400
                // that is (200, 100) to (300, 300). When block is left at the background colour
                // the picture is a single colour, and words are drawn in black at 72 px with their
                // baseline halfway down.
                drawColor(background)
                drawRect(width / 2f, height / 4f, width * 3 / 4f, height * 3 / 4f, Paint().apply { color = block })
                if (words != null) drawText(words, 40f, height / 2f, Paint().apply { textSize = 72f; color = Color.BLACK })
            }
        }

    /** Answers the screen's image picker with the bitmap as a PNG, as a gallery app's content URI gives it. */
    private fun pick(activity: Activity, bitmap: Bitmap) {
        // The picture is encoded as PNG at quality 100. The URI gets a nanoTime suffix, so each
        // pick has its own registration, and the supplier gives a fresh stream every time the URI
        // is opened.
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://com.example.gallery/images/${System.nanoTime()}")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        // The screen must already have started its ACTION_GET_CONTENT request. The result is sent
        // back with that same intent, so it reaches the screen under the request code it used.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Users/<uid>/API/<month>/<api> in the database stand-in. */
    private fun count(api: String): Any? =
        AppHost.db("Users", uid, "API", Calendar.getInstance().let { "${it.get(Calendar.MONTH)}*${it.get(Calendar.YEAR)}" }, api)

    private fun keyNode() = FirebaseDatabase.getInstance().reference.child("Extras").child("az_k9")

    /** Taps the row of the More tab at position and opens the screen it starts. */
    private fun fromMoreTab(position: Int): Activity {
        // Page 3 of the pager is the More tab, tagged "f3". The waits let the fragment appear and
        // the scrolled row get a holder before it is clicked.
        val home = AppHost.launch(HomeActivity::class.java)
        home.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(3, false)
        AppHost.idle(500)
        val more = (home as FragmentActivity).supportFragmentManager.findFragmentByTag("f3")!!
        val rows = more.requireView().findViewById<RecyclerView>(R.id.rv_more)
        rows.scrollToPosition(position)
        AppHost.idle(500)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return AppHost.follow(home)
    }

    /** Taps the old home's item of the Surroundings group and opens the screen it starts. */
    private fun fromOldHome(item: String): Activity {
        val home = AppHost.launch(OldHomeActivity::class.java)
        val list = home.findViewById<ExpandableListView>(R.id.home_expand_view)!!
        // Group 2 is expanded first, because a child only has a flat list position while its group
        // is open. The child index is found by the label's place in R.array.surroundings.
        list.expandGroup(2)
        AppHost.idle()
        val child = app.resources.getStringArray(R.array.surroundings).indexOf(item)
        // A child view is built for the click and performItemClick is called with the flat
        // position, which reaches the list's child-click handling the same way a tap would.
        val view = list.expandableListAdapter.getChildView(2, child, false, null, list)
        list.performItemClick(view, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, child)), 0)
        return AppHost.follow(home)
    }

    private fun ImageDetectionActivity.result() = findViewById<TextView>(R.id.txt_result)!!.text.toString()

    @Test
    fun imageFromMoreTabIsDescribedAndCounted() {
        // Row 3 of the More tab opens ImageDetectionActivity.
        val screen = fromMoreTab(3) as ImageDetectionActivity
        pick(screen, picture(1200, 800, Color.BLUE))
        // scaled with ImageHelper to 600 pixels at most before it is sent
        assertTrue(AppHost.waitUntil(10000) { screen.result() == "In this image: a 600 by 400 image, mostly blue" })
        // Compared with 1L, because count() returns Any? and a boxed Int 1 would not equal the
        // stored Long.
        assertTrue(AppHost.waitUntil { count("azure") == 1L })
        // The first pick's MediaPlayer is read by reflection before the second pick replaces the
        // field.
        val firstSound = ReflectionHelpers.getField<MediaPlayer>(screen, "mediaPlayer")
        // Tapping the image starts the picker again, so pick() finds a new request to answer.
        screen.findViewById<android.widget.ImageView>(R.id.img_view)!!.performClick()
        pick(screen, picture(300, 200, Color.RED, Color.WHITE))
        // the first pick's loading sound is released when the next pick starts its own
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstSound).state)
        // A 300 by 200 picture is under 600 pixels, so it is described at its own size, and its
        // white block gives "with some white".
        assertTrue(AppHost.waitUntil(10000) { screen.result() == "In this image: a 300 by 200 image, mostly red with some white" })
        assertTrue(AppHost.waitUntil { count("azure") == 2L })
    }

    @Test
    fun imageDescriptionShowsServerFailureAndMissingKey() {
        // With a wrong key under the key node, the error text must mention 401. Passing the
        // current text as the message shows the actual result if the wait fails.
        keyNode().child("k").setValue("wrong-key")
        val refused = AppHost.launch(ImageDetectionActivity::class.java)
        pick(refused, picture(200, 200, Color.GREEN))
        assertTrue(refused.result(), AppHost.waitUntil(10000) { refused.result().matches(Regex("Error: +Something went wrong.*401.*", RegexOption.DOT_MATCHES_ALL)) })
        // Removing the whole node leaves the screen with no key; it still shows an error and
        // nothing is counted for either failure.
        keyNode().setValue(null)
        val noKey = AppHost.launch(ImageDetectionActivity::class.java)
        pick(noKey, picture(200, 200, Color.GREEN))
        assertTrue(noKey.result(), AppHost.waitUntil(10000) { noKey.result().matches(Regex("Error: +Something went wrong.*", RegexOption.DOT_MATCHES_ALL)) })
        assertNull(count("azure"))
        // a picked file that is no image: the error is shown and the loading sound stops
        val notAnImage = Uri.parse("content://com.example.gallery/images/notes")
        shadowOf(app.contentResolver).registerInputStreamSupplier(notAnImage) { ByteArrayInputStream("notes".toByteArray()) }
        noKey.findViewById<android.widget.ImageView>(R.id.img_view)!!.performClick()
        // The picker is answered directly with the URI of text bytes. Without any wait, the result
        // must already start with "Error:" and the loading MediaPlayer must not be playing.
        shadowOf(noKey).receiveResult(shadowOf(noKey).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(notAnImage))
        assertTrue(noKey.result(), noKey.result().startsWith("Error:"))
        assertFalse(ReflectionHelpers.getField<MediaPlayer>(noKey, "mediaPlayer").isPlaying)
    }

    @Test
    fun sceneFromOldHomeIsDescribedSpokenWithSavedVoiceAndCounted() {
        // The "ixvarex" preferences hold the language, country and engine for speech. The screen
        // applies them, so the TextToSpeech language becomes English for GB.
        app.getSharedPreferences("ixvarex", 0).edit().putBoolean("en", true).putString("encountry", "GB")
            .putString("enengine", "org.example.speech.warm").commit()
        // Camera permission is denied before launch, so the capture button stays without a click
        // listener until the permission result arrives.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val screen = fromOldHome("Describe scene") as DescriptionActivity
        AppHost.idle()
        val voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals(Locale("en", "GB"), voice.currentLanguage)
        val capture = screen.findViewById<ImageButton>(R.id.btn_capture_describe)!!
        // the key arrives, the camera is allowed, the back camera's preview and capture bind, then the button works
        AppHost.idle(1000)
        // Even after a second of idle time with the key in place, the capture button is still not
        // wired while the permission is denied.
        assertFalse(capture.hasOnClickListeners())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The permission result is delivered with request code 100 after the permission has been
        // granted, and after that the preview and capture bind and the button gets its listener.
        screen.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(AppHost.waitUntil(10000) { capture.hasOnClickListeners() })
        capture.performClick()
        // no frame comes under Robolectric, so the capture never completes: the path goes on with its image
        screen.mBitmap = picture(640, 480, Color.YELLOW)
        // doDescribe sends mBitmap, and the shown text gets the "In this image: " prefix.
        screen.doDescribe()
        val text = screen.findViewById<TextView>(R.id.txt_description)!!
        assertTrue(AppHost.waitUntil(10000) { text.text == "In this image: a 640 by 480 image, mostly yellow" })
        // The whole text that is shown, including the prefix, is what gets spoken.
        assertEquals(text.text, voice.lastSpokenText)
        assertTrue(AppHost.waitUntil { count("azure") == 1L })
        // After stop and restart, the TextToSpeech is not shut down, and describing again raises
        // the count to 2.
        AppHost.stopAndRestart(screen)
        assertFalse(voice.isShutdown)
        screen.doDescribe()
        assertTrue(AppHost.waitUntil { count("azure") == 2L })
        // each capture's loading sound is released when the next capture starts its own
        val firstSound = ReflectionHelpers.getField<MediaPlayer>(screen, "mediaPlayer")
        capture.performClick()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstSound).state)
        screen.findViewById<TextView>(R.id.btn_describe_image)!!.performClick()
        // The describe-image button starts ImageDetectionActivity; the started intent is checked
        // without creating that screen.
        assertEquals(ImageDetectionActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    private fun CameraXDetectionActivity.rows(): List<String> {
        val list = findViewById<LinearLayout>(R.id.linearLayout)!!
        // Every child of the results layout is cast to TextView, so rows() throws if any other
        // view is added there.
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Reads the most recently created TextToSpeech, so after a screen is recreated this is the new
     * instance.
     */
    private fun CameraXDetectionActivity.spoken() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText

    /** Taps capture (which never completes under Robolectric) and hands the screen the captured image. */
    private fun CameraXDetectionActivity.captured(bitmap: Bitmap) {
        findViewById<ImageButton>(R.id.btn_camera_capture)!!.performClick()
        // detect receives the bitmap directly, in place of the capture that the tap started.
        detect(bitmap)
    }

    @Test
    fun liveDetectionOnlineIsListedSpokenCountedAndSwitchesOffline() {
        val screen = fromOldHome("Live detection") as CameraXDetectionActivity
        screen.captured(picture(400, 300, Color.RED, Color.WHITE))
        // Online results list the description first and then each colour as its own row; the
        // spoken text joins the rows with ", ".
        val online = listOf("a 400 by 300 image, mostly red with some white", "red", "white")
        assertTrue(AppHost.waitUntil(10000) { screen.rows() == online })
        assertEquals(online.joinToString(", "), screen.spoken())
        assertTrue(AppHost.waitUntil { count("vision") == 1L && AppHost.backend.imagePosts.isNotEmpty() })
        // The single image post to the backend carries working_mode "GP".
        assertEquals("GP", AppHost.backend.imagePosts.single()["working_mode"].asString)
        // The offline switch lives in the action bar's custom view. Once it is checked, the words
        // are read on the device: the rows hold only the text, and the vision count stays at 1.
        screen.supportActionBar!!.customView.findViewById<SwitchMaterial>(R.id.offlineSwitch).isChecked = true
        screen.captured(picture(900, 200, Color.WHITE, words = "EXIT 42"))
        // On-device recognition gets a longer wait of 20 seconds.
        assertTrue(AppHost.waitUntil(20000) { screen.rows() == listOf("EXIT 42") })
        assertEquals("EXIT 42", screen.spoken())
        assertEquals(1L, count("vision"))
    }

    @Test
    fun liveDetectionShowsServerFailure() {
        keyNode().child("k").setValue("wrong-key")
        val screen = fromOldHome("Live detection") as CameraXDetectionActivity
        screen.captured(picture(400, 300, Color.RED))
        val text = screen.findViewById<TextView>(R.id.txt_home_result_cx)!!
        // A wrong key shows an "Error: " result and nothing is counted under vision.
        assertTrue(AppHost.waitUntil(10000) { text.text.startsWith("Error: ") })
        assertNull(count("vision"))
    }

    @Test
    fun offlineDetectionFromMoreTabReadsOnTheDevice() {
        val screen = fromMoreTab(4) as CameraXDetectionActivity
        // Row 4 of the More tab opens the same screen with the offline switch already checked.
        assertTrue(screen.supportActionBar!!.customView.findViewById<SwitchMaterial>(R.id.offlineSwitch).isChecked)
        screen.captured(picture(900, 200, Color.WHITE, words = "STOP 7"))
        assertTrue(AppHost.waitUntil(20000) { screen.rows() == listOf("STOP 7") })
        assertEquals("STOP 7", screen.spoken())
        // Reading on the device never counts the vision API.
        assertNull(count("vision"))
        // an image with no text: the device's recognizer answers empty text
        screen.captured(picture(900, 200, Color.WHITE))
        val result = screen.findViewById<TextView>(R.id.txt_home_result_cx)!!
        assertTrue(AppHost.waitUntil(20000) { result.text == app.getString(R.string.nothing_found) })
        // When no text is found, the result line shows nothing_found, no rows are added, and
        // nothing_found is spoken.
        assertEquals(listOf<String>() to app.getString(R.string.nothing_found), screen.rows() to screen.spoken())
    }

    @Test
    fun customObjectsAreFoundByTheBackend() {
        val screen = fromOldHome("Custom objects") as CameraXDetectionActivity
        // The custom-objects mode has no custom view in the action bar, so it has no offline
        // switch.
        assertNull(screen.supportActionBar!!.customView)
        // a black block on white from (200, 100) to (299, 299): its centre is (249, 199), give or take JPEG's blur
        screen.captured(picture(400, 400, Color.WHITE, Color.BLACK))
        assertTrue(AppHost.waitUntil(10000) { screen.rows().size == 1 })
        // matchEntire requires the whole row to be "Object at x, y", and the destructured groups
        // are the two numbers.
        val (x, y) = Regex("Object at (\\d+), (\\d+)").matchEntire(screen.rows()[0])!!.destructured
        // Each coordinate may be up to 3 pixels from the block's centre; the message shows the
        // values found.
        assertTrue("$x, $y", Math.abs(x.toInt() - 249) <= 3 && Math.abs(y.toInt() - 199) <= 3)
        // The single row is spoken exactly as shown.
        assertEquals(screen.rows()[0], screen.spoken())
    }
}
