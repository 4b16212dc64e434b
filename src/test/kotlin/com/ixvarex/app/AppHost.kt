/*
 * Sets up the app's world for tests and runs. It starts local HTTP servers and writes their
 * addresses into the app's settings. It also drives the Robolectric main looper and launches
 * activities, follows their intents and reads back database values and visible texts. startServers
 * must run before anything that reads backend or talks to the servers. Most helpers end with idle
 * so that work posted to the main looper has run before the caller checks anything.
 */
package com.ixvarex.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Environment
import android.os.Looper
import android.util.Range
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixvarex.app.activities.placesBaseUrl
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.stubs.BackendServer
import com.ixvarex.stubs.PlacesServer
import com.ixvarex.stubs.VisionServer
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** The host's part for runs and tests: the stand-in servers, the settings that point the app at them, launching screens. */
object AppHost {
    /**
     * The vision server is started with this key, and the same key is written to the database
     * beside its URL.
     */
    const val VISION_KEY = "local-vision-key"
    /**
     * This is set only by startServers. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backend: BackendServer

    /** Starts the backend, Places and vision stand-ins on 127.0.0.1 and points the app's settings at them. */
    fun startServers() {
        // Both resets come before anything is written, so the Extras entry below goes into the
        // database after the reset.
        FirebaseDatabase.reset()
        FirebaseAuth.reset()
        // start returns the server's base URL, which becomes ApiClient.baseUrl. The server object
        // is kept so tests can change its data.
        backend = BackendServer().also { ApiClient.baseUrl = it.start() }
        placesBaseUrl = PlacesServer().start()
        val visionUrl = VisionServer(VISION_KEY).start()
        // The vision endpoint is stored in the database under Extras/az_k9, with fields k and ur,
        // instead of in a field.
        FirebaseDatabase.getInstance().reference.child("Extras").child("az_k9")
            .setValue(mapOf("k" to VISION_KEY, "ur" to visionUrl))
    }

    /** A coupon a donor (Asha, of stubs/data/users.json) gave, for BackendServer.addCoupon: tests alone add one. */
    fun coupon(code: String, limit: Int, count: Int): JsonObject = JsonParser.parseString("""{"_id": "${code}0001", "code": "$code",
        "subscriptionId": "yearly", "limit": $limit, "count": $count, "description": "One year of reading, given by a donor",
        "endDate": "2030-12-31", "user": "64f0a1c2e4b0a1d2c3e4f501"}""").asJsonObject

    /**
     * This advances the main looper's clock by millis and runs every task due by then. The default
     * of 0 runs only what is already due.
     */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Runs the main looper (and its clock) until the condition holds: replies of the servers, OCR and the like. */
    fun waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean): Boolean {
        // The deadline is wall-clock time, because server replies arrive on other threads.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < end) {
            // Each pass sleeps 20 ms of real time and advances the looper by 20 ms, so both
            // background threads and delayed main-thread tasks make progress. A 5000 ms timeout
            // allows about 250 passes.
            Thread.sleep(20)
            idle(20)
        }
        // The condition is checked once more after the loop, so callers can assert the result
        // however the loop ended.
        return condition()
    }

    /** The value under the path in the database stand-in, read as the app reads it (a single-value listener). */
    fun db(vararg path: String): Any? {
        // The fold walks the path one child at a time: db("Extras", "az_k9") reads
        // reference.child("Extras").child("az_k9"), and no path reads the root.
        var value: Any? = null
        path.fold(FirebaseDatabase.getInstance().reference) { ref, key -> ref.child(key) }
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
        // value is set only inside the listener, so the looper runs before returning. If the
        // callback hasn't fired, or onCancelled fired, the result is null.
        idle()
        return value
    }

    /** Signs a Google account in through the auth stand-in, as the terms screen does; returns its uid. */
    fun signIn(email: String): String {
        // The email is passed as the credential's ID token, with a null access token.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(email, null))
        idle()
        // The !! throws if the sign-in left no current user.
        return FirebaseAuth.getInstance().uid!!
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible. idle then
     * runs whatever those steps posted.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /** A PDF in the device's shared storage, one page per list entry, each page's lines in print of the given size. */
    fun pdf(path: String, vararg pages: List<String>, fontSize: Float = 28f): File {
        // PDFBox's Android resources must be initialised before a font is used.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication())
        // The parent directories are created, so a path such as "Books/story.pdf" also makes
        // Books.
        val file = File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs() }
        PDDocument().use { doc ->
            for (lines in pages) {
                val page = PDPage().also { doc.addPage(it) }
                PDPageContentStream(doc, page).use { text ->
                    text.beginText()
                    text.setFont(PDType1Font.HELVETICA, fontSize)
                    // Lines are spaced 1.4 times the font size. At 28 pt that is 39.2 pt, so about
                    // 17 lines fit below the starting height of 700.
                    text.setLeading(fontSize * 1.4f)
                    // Text starts at x = 60, y = 700 in PDF points from the page's bottom-left
                    // corner. An empty entry in pages still adds a page, just without text.
                    text.newLineAtOffset(60f, 700f)
                    lines.forEach { text.showText(it); text.newLine() }
                    text.endText()
                }
            }
            // The document is saved inside use, so it is written before it is closed.
            doc.save(file)
        }
        return file
    }

    /** The device's back camera, as CameraX needs it (JPEG given as the HAL's BLOB format 0x21). */
    fun addBackCamera() {
        // The characteristics object is created empty and then filled through its shadow. JPEG is
        // offered only at 1920×1080, while PRIVATE and YUV each get three sizes.
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(camera).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 1920, 1080))
            set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, Size(1920, 1080))
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false)
            set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(15, 30), Range(30, 30)))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, Size(1920, 1080)).addOutputSize(ImageFormat.PRIVATE, Size(1280, 720))
                .addOutputSize(ImageFormat.PRIVATE, Size(640, 480)).addOutputSize(ImageFormat.YUV_420_888, Size(1920, 1080))
                .addOutputSize(ImageFormat.YUV_420_888, Size(1280, 720)).addOutputSize(ImageFormat.YUV_420_888, Size(640, 480))
                .addOutputSize(0x21, Size(1920, 1080)).build())
        }
        val app = RuntimeEnvironment.getApplication()
        // Camera permission is granted up front, so the app never shows a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The camera is registered under id "0".
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", camera)
    }

    /** The screen left (another app, a share sheet, the screen locked) and come back to. */
    fun stopAndRestart(activity: Activity) = InstrumentationRegistry.getInstrumentation().run {
        callActivityOnStop(activity)
        // The calls follow the lifecycle order after a stop: restart, then start, then resume.
        callActivityOnRestart(activity); callActivityOnStart(activity); callActivityOnResume(activity)
        idle()
    }

    /** Launches the activity that `from` started last, as the system would. */
    fun follow(from: Activity): Activity {
        // nextStartedActivity removes the intent it returns, so each call moves on to the next
        // start. The activity's own record is used first, and the application's record is used
        // when the start went through the application instead.
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** The texts a user sees on the activity's screen. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // isShown is false when the view or any ancestor isn't visible, so the whole subtree
            // is skipped. Texts come depth-first in child order, and blank ones are dropped.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}
