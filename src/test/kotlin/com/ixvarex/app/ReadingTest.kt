/*
 * Drives the reading screens end to end under Robolectric. The old home's Read items open either
 * the camera reader or the image reader. A replacement for ImageCapture.takePicture hands a
 * rendered page bitmap to the camera screen, and a small content provider with shadow resolver
 * streams serves picked and shared pictures. Each test first starts the host servers, signs in,
 * seeds preferences with the old UI and speech speed and pitch, adds a back camera and registers
 * the provider, all before any screen opens; after each test the process-wide camera provider is
 * shut down. The tests then check recognized and spoken text, the monthly OCR counter, release of
 * sounds and engines, translation, and copy and share.
 */
package com.ixvarex.app

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Paint
import android.media.Image
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import com.ixvarex.app.activities.ImageToTextActivity
import com.ixvarex.app.activities.ReadActivity
import com.ixvarex.app.activities.SplashActivity
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Reading aloud from the old home's Read items: the camera (ReadActivity), picked and shared images (ImageToTextActivity), translation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ReadingTest.CameraFrames::class], instrumentedPackages = ["androidx.camera.core"])
class ReadingTest {
    /**
     * The camera's picture: CameraX binds and opens Robolectric's camera, but no frames come, so a capture never completes
     * here. The read button's capture gets [next] instead, as the JPEG camera image CameraX hands to the screen's callback.
     */
    @Implements(value = ImageCapture::class, isInAndroidSdk = false)
    class CameraFrames {
        /**
         * Stands in for ImageCapture.takePicture. It compresses [next] to JPEG at quality 95,
         * wraps the bytes as a one-plane image inside an AndroidImageProxy and reports success
         * through the screen's own callback, so the screen handles it as it would a finished shot.
         */
        @Implementation
        fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
            // The bytes are made once per call and wrapped by the plane's buffer, so each
            // getBuffer call returns a new ByteBuffer over the same full picture.
            val jpeg = ByteArrayOutputStream().also { next.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
            // A minimal JPEG Image whose width and height follow [next]. Timestamp, transform,
            // scaling mode and strides are all zero; only the plane's buffer carries data.
            val image = object : Image() {
                override fun getFormat() = ImageFormat.JPEG
                override fun getWidth() = next.width
                override fun getHeight() = next.height
                override fun getTimestamp() = 0L
                override fun getTransform() = 0
                override fun getScalingMode() = 0
                override fun getPlanes() = arrayOf<Plane>(object : Plane() {
                    override fun getRowStride() = 0
                    override fun getPixelStride() = 0
                    override fun getBuffer() = ByteBuffer.wrap(jpeg)
                })
                // close does nothing, so closing the proxy after the screen reads it leaves the
                // bytes untouched.
                override fun close() {}
            }
            // AndroidImageProxy is looked up by name and its Image constructor is made accessible,
            // so the proxy is the same kind CameraX itself would build.
            val proxy = Class.forName("androidx.camera.core.AndroidImageProxy").getDeclaredConstructor(Image::class.java)
                .apply { isAccessible = true }.newInstance(image) as ImageProxy
            // The success call goes through the executor the screen passed in, so it runs on the
            // thread the screen asked for rather than the caller's.
            executor.execute { callback.onCaptureSuccess(proxy) }
        }

        /**
         * Shared across the shadow's uses through the companion: capture sets it just before each
         * click, and every later takePicture reuses the last value until it is replaced.
         */
        companion object {
            /**
             * lateinit, so a takePicture that comes before any capture throws
             * UninitializedPropertyAccessException.
             */
            lateinit var next: Bitmap
        }
    }

    /**
     * The application Robolectric builds for each test; prefs and the resolver shadows all hang
     * off it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The app's own preferences file: host seeds it, and the translation test later reads
     * "preferred_language" back from it.
     */
    private val prefs = app.getSharedPreferences("IxvarexPreference", Context.MODE_PRIVATE)
    /**
     * Filled in by host at sign-in, then used by ocrCount to reach this user's counter.
     */
    private lateinit var uid: String

    @Before
    fun host() {
        // Servers start before the sign-in, and the sign-in's id is kept for the counter path.
        AppHost.startServers()
        uid = AppHost.signIn("reader@example.com")
        // commit writes synchronously, so the old UI flag, speed 1.5 and pitch 1.2 are in place
        // before any screen reads them; the camera test later sees them as rate 150 and pitch 120.
        prefs.edit().putBoolean("isOldUI", true).putFloat("Speed", 1.5f).putFloat("Pitch", 1.2f).commit()
        // A back camera must exist before CameraX binds, or DEFAULT_BACK_CAMERA finds nothing.
        AppHost.addBackCamera()
        // The authority "test.pictures" is the one contentUri builds its URIs under.
        Robolectric.setupContentProvider(Pictures::class.java, "test.pictures")
    }

    /** CameraX's provider is process-wide: each test's device starts it afresh. */
    @After
    fun closeCamera() {
        // shutdownAsync only returns a future; waiting until it is done means the next test's
        // device starts the provider from scratch.
        val done = ProcessCameraProvider.getInstance(app).get().shutdownAsync()
        AppHost.waitUntil { done.isDone }
    }

    /** Black printed lines on white, as a page in front of the camera or a picture in the gallery. */
    private fun page(vararg lines: String) = Bitmap.createBitmap(1000, 80 + 100 * lines.size, Bitmap.Config.ARGB_8888).also {
        // The page is 1000 pixels wide and 80 plus 100 per line tall, with baselines at 110, 210
        // and so on; two lines give 1000 by 280. With no lines the result is a plain white 1000 by
        // 80 picture, used as an image with no text.
        val paint = Paint().apply { textSize = 72f; color = Color.BLACK }
        Canvas(it).apply { drawColor(Color.WHITE); lines.forEachIndexed { i, line -> drawText(line, 40f, 110f + 100 * i, paint) } }
    }

    /** The files a document picker or a sharing app hands over, as content URIs whose type its provider names. */
    class Pictures : ContentProvider() {
        /**
         * Paths ending ".png" are typed image/png and everything else text/plain, which is how
         * notes.txt reaches the reader as a file of another type.
         */
        override fun getType(uri: Uri) = if (uri.path!!.endsWith(".png")) "image/png" else "text/plain"
        override fun onCreate() = true
        /**
         * The provider serves no rows and changes nothing; file contents come only from the stream
         * suppliers registered in contentUri.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun contentUri(name: String, bitmap: Bitmap?): Uri {
        // A bitmap is stored as lossless PNG bytes; with a null bitmap the content is the bytes of
        // "notes", the text file case.
        val bytes = bitmap?.let { ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }.toByteArray() }
        val uri = Uri.parse("content://test.pictures/$name")
        // The supplier builds a new stream each time it is asked, so the screen can open the same
        // URI more than once and still read it from the start.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { (bytes ?: "notes".toByteArray()).inputStream() }
        return uri
    }

    /** The splash, the old home, the Read group's item [index] tapped. */
    private fun openReadItem(index: Int): Activity {
        // The splash gets 2500 ms of idle time to move on; following it lands on the old home,
        // since host set isOldUI.
        val home = AppHost.follow(AppHost.launch(SplashActivity::class.java).also { AppHost.idle(2500) })
        val list = home.findViewById<ExpandableListView>(R.id.home_expand_view)!!
        // Group 0 is Read. Once it is expanded, position 0 is the group header and the children
        // follow, so child index maps to position index + 1: item 0 is position 1 and item 2 is
        // position 3.
        list.expandGroup(0)
        AppHost.idle(100)
        list.performItemClick(list.getChildAt(index + 1), index + 1, 0)
        // Returns whichever activity the tap started; callers cast it to the reader they expect.
        return AppHost.follow(home)
    }

    private fun openCamera(): ReadActivity {
        val read = openReadItem(0) as ReadActivity
        // This is the same process-wide provider the screen binds, so the back camera's state
        // shows when the preview is live.
        val camera = ProcessCameraProvider.getInstance(app).get().getCameraInfo(CameraSelector.DEFAULT_BACK_CAMERA)
        // Captures are only meaningful after the camera is OPEN; the assertion fails the test if
        // that never happens.
        assertTrue(AppHost.waitUntil { camera.cameraState.value?.type == CameraState.Type.OPEN })
        return read
    }

    private fun ReadActivity.capture(vararg lines: String) {
        // A capture with no lines feeds a blank page.
        CameraFrames.next = page(*lines)
        findViewById<View>(R.id.btn_ocr)!!.performClick()
        // The read button is taken to be disabled while a scan runs; waiting up to 10 s for it to
        // be enabled again marks the end of one scan before the next step.
        assertTrue(AppHost.waitUntil(10000) { findViewById<View>(R.id.btn_ocr)!!.isEnabled })
    }

    /** The document picker that ImageToTextActivity opens answers with [uri]. */
    private fun answerPicker(reader: Activity, uri: Uri) {
        // The next activity started for result must be a GET_CONTENT picker for images. Its result
        // is then delivered as RESULT_OK with the given URI as data, the way a picker returns a
        // chosen file.
        val request = shadowOf(reader).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", request.intent.action to request.intent.type)
        shadowOf(reader).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * The reader keeps its engine in the field "mtts". It is read fresh on every call, so after a
     * new pick it returns the shadow of whatever engine is held now, not an earlier one.
     */
    private fun tts(activity: Activity) = shadowOf(ReflectionHelpers.getField<TextToSpeech>(activity, "mtts"))

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /**
     * Matches views whose text contains the label and returns the first Button among them; first
     * throws NoSuchElementException if none is found.
     */
    private fun button(activity: Activity, label: String): View {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
        return found.first { it is Button }
    }

    /**
     * Reads Users/uid/API/<month>*<year>/ocr. Calendar.MONTH is zero-based, so January's key
     * starts with "0*".
     */
    private fun ocrCount(): Any? =
        AppHost.db("Users", uid, "API", Calendar.getInstance().let { "${it.get(Calendar.MONTH)}*${it.get(Calendar.YEAR)}" }, "ocr")

    /**
     * Copy must leave the expected text as the clipboard's first item. Share must start a chooser
     * whose wrapped send intent carries the same text in EXTRA_TEXT; nextStartedActivity pops that
     * chooser, so share has to be the last start before the check.
     */
    private fun checkCopyAndShare(activity: Activity, copy: () -> Unit, share: () -> Unit, expected: String) {
        copy()
        assertEquals(expected, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        share()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(expected, send.getCharSequenceExtra(Intent.EXTRA_TEXT)!!.toString())
    }

    /**
     * The saved voice for "en" is an engine package plus the country GB, which the screen must
     * turn into Locale.UK.
     */
    @Test
    fun cameraReadsPrintedTextAloudCountsItAndSharesIt() {
        // the voice chosen in the voice settings: its engine and country
        app.getSharedPreferences("ixvarex", Context.MODE_PRIVATE).edit().putBoolean("en", true)
            .putString("enengine", "org.example.speech.warm").putString("encountry", "GB").commit()
        // the camera starts once it is allowed
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // With camera permission denied, the screen asks for exactly that permission and leaves
        // the read button without a listener.
        val read = openReadItem(0) as ReadActivity
        val camera = ProcessCameraProvider.getInstance(app).get().getCameraInfo(CameraSelector.DEFAULT_BACK_CAMERA)
        AppHost.idle(1000)
        assertEquals(Manifest.permission.CAMERA, shadowOf(read).lastRequestedPermission.requestedPermissions.single())
        assertFalse(read.findViewById<View>(R.id.btn_ocr)!!.hasOnClickListeners())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The permission is granted at the shadow first, then the result is handed to the screen
        // with request code 100, as the system would answer.
        read.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(AppHost.waitUntil { camera.cameraState.value?.type == CameraState.Type.OPEN })
        val speech = tts(read)
        // The cast succeeds because the speech shadow in use is HostSpeechEngine; it exposes the
        // engine package the screen asked for.
        assertEquals("org.example.speech.warm" to Locale.UK, (speech as HostSpeechEngine).engine to speech.currentLanguage)
        // the default engine it replaced is shut down
        assertTrue(HostSpeechEngine.made.filter { it.context === read && it !== speech }.single().isShutdown)
        // Each capture runs one full scan: recognize, show, speak, count.
        read.capture("READ THIS PAGE")
        assertEquals("READ THIS PAGE", read.textOcrView.text.toString())
        assertEquals("READ THIS PAGE", speech.lastSpokenText)
        val params = ReflectionHelpers.getField<Bundle>(ReflectionHelpers.getField(read, "mtts"), "mParams")
        // The engine's params hold pitch and rate at a hundred times the saved values: 1.2 becomes
        // 120 and 1.5 becomes 150.
        assertEquals(listOf(120, 150), listOf(params.getInt("pitch"), params.getInt("rate")))
        // One scan that finds text raises this month's count to 1, and a second raises it to 2.
        assertEquals(1L, ocrCount())
        // The player from the first scan is kept so the test can check it is released once the
        // second scan starts.
        val firstSound = ReflectionHelpers.getField<MediaPlayer>(read, "mediaPlayer")
        read.capture("SECOND PAGE")
        assertEquals(2L, ocrCount())
        // each scan's loading sound is released when the next scan starts
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstSound).state)

        // A blank page shows and speaks the nothing-found message, and the counter stays at 2:
        // empty results are not counted.
        read.capture()
        val nothing = app.getString(R.string.error_nothing_found)
        assertEquals(listOf(nothing, nothing), listOf(read.textOcrView.text.toString(), speech.lastSpokenText))
        assertEquals(2L, ocrCount())

        // the screen left and come back to: it still speaks
        AppHost.stopAndRestart(read)
        assertFalse(speech.isShutdown)
        read.capture("READ THIS PAGE")
        assertEquals("READ THIS PAGE", speech.lastSpokenText)
        checkCopyAndShare(read, { read.findViewById<View>(R.id.copyText)!!.performClick() },
            { read.findViewById<View>(R.id.shareText)!!.performClick() }, "READ THIS PAGE")
    }

    /** Read image, ReadActivity's image button: a picked image, a picked file of another type, an image shared to the app. */
    @Test
    fun pickedAndSharedImagesAreShownReadAndSpokenLineByLine() {
        // The camera must be open first, because the image button sits on the camera screen.
        val read = openCamera()
        read.findViewById<View>(R.id.readImgButton)!!.performClick()
        val reader = AppHost.follow(read)
        assertTrue(reader is ImageToTextActivity)
        answerPicker(reader, contentUri("page.png", page("READ THIS PAGE", "SECOND LINE")))
        // The two printed lines come back joined by a newline; the wait allows up to 10 s for
        // recognition.
        assertTrue(AppHost.waitUntil(10000) { text(reader, R.id.text_ocr_image) == "READ THIS PAGE\nSECOND LINE" })
        assertTrue(AppHost.waitUntil { reader.findViewById<ImageView>(R.id.image)!!.drawable != null })
        // The lines are spoken as two separate utterances, not as a single string.
        assertEquals(listOf("READ THIS PAGE", "SECOND LINE"), tts(reader).spokenTextList)
        fun playPause() = text(reader, R.id.tv_playPauseReadImage) to reader.findViewById<View>(R.id.iv_playPauseReadImage)!!.contentDescription
        val play = app.getString(R.string.play) to app.getString(R.string.play_audio)
        assertEquals(play, playPause())
        // While it speaks, the label and description switch to pause. After idle the utterances
        // finish and they read play again; drop(2) skips the first reading's two lines, leaving
        // only the replay.
        reader.findViewById<View>(R.id.linear_playPause)!!.performClick()
        assertEquals(app.getString(R.string.pause) to app.getString(R.string.pause_audio), playPause())
        AppHost.idle()
        assertEquals(play, playPause())
        assertEquals(listOf("READ THIS PAGE", "SECOND LINE"), tts(reader).spokenTextList.drop(2))
        checkCopyAndShare(reader, { button(reader, "Copy").performClick() }, { button(reader, "Share").performClick() },
            "READ THIS PAGE\nSECOND LINE")

        AppHost.stopAndRestart(reader)
        assertFalse(tts(reader).isShutdown)

        // a picture with no text: the loading ends; the first pick's sound and engine are released
        val firstSound = ReflectionHelpers.getField<MediaPlayer>(reader, "mediaPlayer")
        // Both the player and the engine are captured before the new pick, because the reader
        // swaps them when a new scan starts.
        val firstVoice = tts(reader)
        reader.findViewById<View>(R.id.image_button_open_gallery)!!.performClick()
        answerPicker(reader, contentUri("blank.png", page()))
        // Answering a new pick releases the previous scan's player and shuts down its engine.
        assertEquals(ShadowMediaPlayer.State.END to true, shadowOf(firstSound).state to firstVoice.isShutdown)
        // A blank picture ends with a toast, the progress bar hidden and the loading sound
        // stopped.
        assertTrue(AppHost.waitUntil(10000) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.unable_to_read_text_try_again) })
        assertFalse(reader.findViewById<View>(R.id.progress_bar_ocr_image)!!.isShown)
        assertFalse(ReflectionHelpers.getField<MediaPlayer>(reader, "mediaPlayer").isPlaying)

        reader.findViewById<View>(R.id.image_button_open_gallery)!!.performClick()
        // The provider types this URI text/plain, so the reader refuses it with the
        // unsupported-type toast.
        answerPicker(reader, contentUri("notes.txt", null))
        AppHost.idle()
        assertEquals(app.getString(R.string.file_tiype_not_supported), ShadowToast.getTextOfLatestToast())

        // A SEND intent whose EXTRA_STREAM holds a PNG launches the reader directly, with no
        // picker; it reads, speaks line by line and shows play.
        val shared = AppHost.launch(ImageToTextActivity::class.java, Intent(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, contentUri("shared.png", page("SHARED PAGE", "LAST LINE"))))
        assertTrue(AppHost.waitUntil(10000) { text(shared, R.id.text_ocr_image) == "SHARED PAGE\nLAST LINE" })
        assertEquals(listOf("SHARED PAGE", "LAST LINE"), tts(shared).spokenTextList)
        assertEquals(app.getString(R.string.play), text(shared, R.id.tv_playPauseReadImage))
    }

    /** ReadActivity's translate button, then Translate on the old home's Read image; the saved target is one value for both. */
    @Test
    fun translationReplacesTheTextSpeaksItAndSavesTheTarget() {
        // The camera reader is needed here; the image reader is opened later from the old home.
        val read = openCamera()
        read.capture("GREEN APPLE 42")
        // Words mixed with digits give no identifiable language, so a toast follows the capture.
        assertEquals(app.getString(R.string.unable_to_identify_language), ShadowToast.getTextOfLatestToast())
        val languages = app.resources.getStringArray(R.array.translation_languages).toList()
        fun translateDialog(): AlertDialog = (ShadowDialog.getLatestDialog() as AlertDialog)
        fun AlertDialog.spinner(id: Int) = findViewById<Spinner>(id)!!
        // a French sign into English, the dialog's first choice
        read.capture("LE CHAT EST SUR LA TABLE")
        read.findViewById<View>(R.id.btn_translate)!!.performClick()
        // The dialog's first target choice is English. The expected result is the source text
        // prefixed with the target code in brackets.
        translateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertEquals("[en] LE CHAT EST SUR LA TABLE", read.textOcrView.text.toString())

        // A page in English, to be translated into a different target.
        read.capture("READ THIS PAGE")
        read.findViewById<View>(R.id.btn_translate)!!.performClick()
        translateDialog().spinner(R.id.spinner_translate_to).let { to ->
            assertEquals(languages, (0 until to.count).map { to.getItemAtPosition(it) })
            to.setSelection(languages.indexOf("Hindi"))
        }
        translateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        // The translated text replaces what is shown and is spoken again.
        assertEquals("[hi] READ THIS PAGE", read.textOcrView.text.toString())
        assertEquals("[hi] READ THIS PAGE", tts(read).lastSpokenText)

        // Read item 2 opens the image reader straight away, with its picker request pending.
        val reader = openReadItem(2) as ImageToTextActivity
        answerPicker(reader, contentUri("page.png", page("READ THIS PAGE", "SECOND LINE")))
        assertTrue(AppHost.waitUntil(10000) { text(reader, R.id.text_ocr_image).isNotEmpty() })
        // idle lets the dialog appear before it is looked up.
        button(reader, "Translate").performClick()
        AppHost.idle()
        translateDialog().let { dialog ->
            assertEquals("English" to "English", dialog.spinner(R.id.spinner_translate_from).selectedItem to dialog.spinner(R.id.spinner_translate_to).selectedItem)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        AppHost.idle()
        // English to English is refused with a toast instead of being translated.
        assertEquals(app.getString(R.string.cannot_translate_in_same_language), ShadowToast.getTextOfLatestToast())
        button(reader, "Translate").performClick()
        AppHost.idle()
        translateDialog().let { dialog ->
            dialog.spinner(R.id.spinner_translate_to).setSelection(languages.indexOf("French"))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        AppHost.idle()
        // A two-line text is translated as one string, keeping its newline, and the result is
        // spoken.
        assertEquals("[fr] READ THIS PAGE\nSECOND LINE", text(reader, R.id.text_ocr_image))
        assertEquals("[fr] READ THIS PAGE\nSECOND LINE", tts(reader).lastSpokenText)
        // A successful translation saves the target code under "preferred_language".
        assertEquals("fr", prefs.getString("preferred_language", null))

        // The camera reader's dialog opens on French, the target saved by the image reader, so
        // both screens share one value; choosing German then gives "[de]".
        read.findViewById<View>(R.id.btn_translate)!!.performClick()
        assertEquals("French", translateDialog().spinner(R.id.spinner_translate_to).selectedItem)
        translateDialog().spinner(R.id.spinner_translate_to).setSelection(languages.indexOf("German"))
        translateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertEquals("[de] READ THIS PAGE", read.textOcrView.text.toString())
    }
}
