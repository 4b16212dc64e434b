/*
 * Runs a camera-based text reader: a back-camera preview is bound to the activity's lifecycle, and
 * each tap of the scan button plays a looping loading sound, captures one frame, sends it to the
 * cloud text recognizer, then shows and speaks the result. Each successful recognition adds one to
 * a per-user, per-month counter in Firebase Realtime Database, and the recognized text's language
 * is identified in the background. The translate dialog picks a target language, and changeLang
 * translates the last recognized text from that identified language, replacing the shown text and
 * speaking it. Speech starts with a default engine whose init listener may swap in a saved engine,
 * which then reports to the activity's own onInit. The recognized text, its language, the speech
 * engine and the loading player are shared across these callbacks.
 */
package com.ixvarex.app.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.TextToSpeech.OnInitListener
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixvarex.app.R
import com.ixvarex.app.databinding.ActivityReadBinding
import com.ixvarex.app.fragments.FeedbackDialogFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.TranslatorOptions
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The activity is itself the init listener only for the saved-engine TextToSpeech made in
 * setTtsPreferences; the first engine made in onCreate uses a lambda instead.
 */
class ReadActivity : AppCompatActivity(), OnInitListener {
    val TAG = "ReadActivity"
    private lateinit var cameraView: PreviewView
    private lateinit var btnOcr: ImageButton
    private lateinit var btnLanguage: ImageButton
    lateinit var textOcrView: TextView
    private lateinit var readImgButton: ImageButton
    private var inputImage: InputImage? = null
    private lateinit var textRecognition: TextRecognizer
    /**
     * Capture callbacks run on this single background thread, which is why onError posts its view
     * change to the main looper.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()
    /**
     * Pitch and speed defaults are overwritten from saved preferences in onCreate before any
     * engine is configured.
     */
    var pitch = 0.7f
    var speed = 1.0f
    var detector: FirebaseVisionTextRecognizer = FirebaseVision.getInstance().cloudTextRecognizer

    private lateinit var binding: ActivityReadBinding
    var mtts: TextToSpeech? = null

    lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    /**
     * Guards every speak call and engine creation; while true, onCreate creates no TextToSpeech,
     * so mtts stays null.
     */
    var talkBackOn = false
    private var ttsPreferredEngine: String = ""
    /**
     * Goes false after the first switch to a saved engine, so setTtsPreferences makes that switch
     * at most once per instance.
     */
    private var isDefaultTtsEngine = true
    /**
     * One player per scan; each tap releases the previous one and makes a new one.
     */
    var mediaPlayer: MediaPlayer? = null
    var languageIdentifier: LanguageIdentifier = LanguageIdentification.getClient()
    /**
     * Stays empty until a language identification succeeds with a known code.
     */
    var textLanguage = ""
    /**
     * The last recognized text. While it is empty, changeLang does nothing.
     */
    var textOcr = ""
    private var tFromCode = "en"
    private var tToCode = "hi"

    private lateinit var mAuth: FirebaseAuth
    private lateinit var database: FirebaseDatabase
    lateinit var userUid: String
    /**
     * Month key for the usage counter. Calendar.MONTH counts from zero, so the third month of a
     * year gives "2*" followed by the year.
     */
    lateinit var month: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        cameraView = findViewById(R.id.camera_view)
        textOcrView = findViewById(R.id.text_ocr)
        btnOcr = findViewById(R.id.btn_ocr)
        btnLanguage = findViewById(R.id.btn_translate)
        readImgButton = findViewById(R.id.readImgButton)

        database = FirebaseDatabase.getInstance()
        mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null && mAuth.uid != null) {
            // The uid is the Users child that ocrIncrement writes under.
            userUid = mAuth.uid!!
        } else {
            startActivity(Intent(this, SignInActivity::class.java))
            // finish() does not leave onCreate, so the setup below still runs after the sign-in
            // screen is started.
            finish()
        }

        val calendar = Calendar.getInstance()
        month = "${calendar.get(Calendar.MONTH)}*${calendar.get(Calendar.YEAR)}"

        sharedPreferences = getSharedPreferences("IxvarexPreference", MODE_PRIVATE)
        editor = sharedPreferences.edit()

        // The defaults here match the field defaults, so a first run gives pitch 0.7 and speed
        // 1.0.
        speed = sharedPreferences.getFloat("Speed", 1f)
        pitch = sharedPreferences.getFloat("Pitch", 0.7f)

        if (!(talkBackOn)) {
            // When this engine is ready, setTtsPreferences may shut it down and replace it with
            // the saved engine for English.
            mtts = TextToSpeech(this, OnInitListener { status ->
                if (status == TextToSpeech.SUCCESS) {
                    Log.i(TAG, "onInit: Initialized")
                    setTtsPreferences()
                }
            })

            // These are set on the object right away; a replacement engine gets them again in
            // onInit.
            mtts!!.setPitch(pitch)
            mtts!!.setSpeechRate(speed)
        }
        textRecognition = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 100 must match the check in onRequestPermissionsResult, which starts
            // the camera once the permission is granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 100)
        } else {
            startCamera()
        }

        binding.copyText.setOnClickListener { copyText() }
        binding.shareText.setOnClickListener { shareText() }
        binding.btnTranslate.setOnClickListener { changeLangPrompt() }
        binding.readImgButton.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ImageToTextActivity::class.java
                )
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.feedback_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.feedback_button) {
            feedbackUs()
        }
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The provider future resolves on the main executor. If getting the provider fails,
     * bindPreview is skipped, so the scan button never gets its click listener.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                val cameraProvider = cameraProviderFuture.get()
                bindPreview(cameraProvider)
            } catch (e: ExecutionException) {
            } catch (e: InterruptedException) {
            }
        }, ContextCompat.getMainExecutor(this))
    }


    /**
     * Maps CameraX rotation degrees to the recognizer's metadata constants, for example 90 to
     * ROTATION_90. Any other value throws out of onCaptureSuccess.
     */
    @Throws(IllegalArgumentException::class)
    internal fun degreesToFirebaseRotation(degrees: Int): Int {
        return when (degrees) {
            0 -> FirebaseVisionImageMetadata.ROTATION_0
            90 -> FirebaseVisionImageMetadata.ROTATION_90
            180 -> FirebaseVisionImageMetadata.ROTATION_180
            270 -> FirebaseVisionImageMetadata.ROTATION_270
            else -> throw IllegalArgumentException("Rotation must be 0, 90, 180, or 270.")
        }
    }

    /**
     * Binds a preview and a still capture of the back lens to this activity's lifecycle, so the
     * camera follows the activity's start and stop. Only then is the scan button's listener set.
     */
    @SuppressLint("RestrictedApi")
    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        val preview = Preview.Builder().build()
        val cameraSelector = CameraSelector.Builder()

            .requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
        // Capture follows the current display rotation, and the flash is chosen automatically.
        val capture =
            ImageCapture.Builder().setTargetRotation(windowManager.defaultDisplay.rotation)
                .setFlashMode(ImageCapture.FLASH_MODE_AUTO).build()

        preview.setSurfaceProvider(cameraView.surfaceProvider)

        cameraProvider.bindToLifecycle(this, cameraSelector, preview, capture)
        btnOcr.setOnClickListener {
            // Disabled so scans cannot overlap. The recognition success and failure listeners
            // re-enable it, and so does onError.
            btnOcr.isEnabled = false

            try {
                // openFd works only on assets stored uncompressed. An IOException here only skips
                // the sound; the capture below still runs.
                val afd = assets.openFd("loading_reading.mp3")
                // The loading sound loops until a result, a recognition failure or a capture error
                // stops it. The previous scan's player is done with, as the button shows.
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // The player keeps its own use of the descriptor once setDataSource returns, so
                // the asset descriptor can be closed before prepare.
                afd.close()
                mediaPlayer!!.prepare()
                mediaPlayer!!.isLooping = true
                mediaPlayer!!.start()
            } catch (e: IOException) {
                e.printStackTrace()
            }


            // Takes a single frame in memory; no file is written.
            capture.takePicture(executor, object : ImageCapture.OnImageCapturedCallback() {
                @SuppressLint("UnsafeExperimentalUsageError", "SetTextI18n")
                override fun onCaptureSuccess(image: ImageProxy) {
                    val mediaImage = image.image ?: return
                    // The frame's rotation is passed so the recognizer reads the text upright.
                    val firebaseImage = FirebaseVisionImage.fromMediaImage(
                        mediaImage,
                        degreesToFirebaseRotation(image.imageInfo.rotationDegrees)
                    )


                    // The task listeners below have no executor, so they run on the main thread
                    // and may touch views.
                    detector.processImage(firebaseImage).addOnSuccessListener { firebaseVisionText ->
                        ocrIncrement()
                        textOcr = firebaseVisionText.text

                        // Runs at the same time as the display and speech below; it only updates
                        // textLanguage for a later translation.
                        languageIdentifier.identifyLanguage(textOcr)
                            .addOnFailureListener { e ->
                                Log.e(TAG, "onFailure: ", e)
                                Toast.makeText(
                                    this@ReadActivity,
                                    resources.getString(R.string.unable_to_identify_language),
                                    LENGTH_SHORT
                                ).show()
                            }.addOnSuccessListener { languageCode ->
                                if (languageCode == "und") {
                                    Toast.makeText(
                                        this@ReadActivity,
                                        resources.getString(R.string.unable_to_identify_language),
                                        LENGTH_SHORT
                                    ).show()
                                } else {
                                    // The identified language is the translation's source.
                                    // Identification is asynchronous, so the text is shown and
                                    // spoken below before this runs.
                                    textLanguage = languageCode
                                }
                            }

                        Log.e(TAG, "onSuccess: $textOcr")
                        textOcrView.text = textOcr

                        try {
                            if (!(talkBackOn)) {
                                // QUEUE_ADD places this text after anything still being spoken,
                                // rather than cutting it off.
                                mtts!!.speak(textOcr, TextToSpeech.QUEUE_ADD, null, "")
                            }
                        } catch (e: Exception) {
                            // A speech failure is reported to Crashlytics, and the steps below
                            // still run.
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                        // Closing the ImageProxy hands it back to CameraX. Both recognition
                        // listeners close it once they are done with the frame.
                        image.close()
                        btnOcr.isEnabled = true
                        // Stopping the player is enough here because the next tap releases it and
                        // makes a new one.
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.stop()
                        }
                    }.addOnFailureListener { e ->
                        Log.e(TAG, "onFailure: ", e)
                        // A failed recognition leaves textOcr unchanged, so translation still uses
                        // the previous scan's text.
                        textOcrView.setText(R.string.error_nothing_found)

                        if (!(talkBackOn)) {
                            mtts!!.speak(
                                resources.getString(R.string.error_nothing_found),
                                TextToSpeech.QUEUE_ADD,
                                null,
                                ""
                            )
                        }

                        image.close()
                        btnOcr.isEnabled = true
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.stop()
                        }
                    }
                    super.onCaptureSuccess(image)
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e(TAG, "onError: ", exception)

                    // onError runs on the capture executor, so the button change is posted to the
                    // main thread.
                    Handler(Looper.getMainLooper()).post { btnOcr.isEnabled = true }

                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.stop()
                    }

                    super.onError(exception)
                }
            })
        }
    }


    /**
     * Averages the red, green and blue channels of every skipPixel-th pixel in row-major order,
     * which gives a value from 0 to 255. skipPixel must be positive, or i never advances. For
     * example, sampling two pixels (200,100,0) and (0,0,0) gives 300 / (2*3) = 50.
     */
    fun calculateBrightness(bitmap: Bitmap, skipPixel: Int): Int {
        val height = bitmap.height
        val width = bitmap.width
        val size = height * width
        var pixel: Int
        val pixels = IntArray(size)
        var count = 0
        // Copies all pixels into one array, row after row, with width as the stride.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var sumRed = 0
        var sumGreen = 0
        var sumBlue = 0
        var i = 0
        while (i < size) {
            pixel = pixels[i]
            sumRed += Color.red(pixel)
            sumGreen += Color.green(pixel)
            sumBlue += Color.blue(pixel)
            count++
            i += skipPixel
        }
        return (sumRed + sumBlue + sumGreen) / (count * 3)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera is bound once it is allowed.
        if (requestCode == 100 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera()
    }

    /**
     * Leaving the screen cuts off speech and the loading sound, but does not release the engine.
     */
    override fun onPause() {
        super.onPause()
        if (mtts != null) {
            mtts!!.stop()
        }
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
        }
    }

    /**
     * Only here is the engine shut down, which frees it for good for this instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mtts != null) {
            mtts!!.stop()
            mtts!!.shutdown()
        }
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
        }
    }

    /**
     * Repeats onPause's stops, since either callback may come first when leaving the activity.
     */
    override fun onStop() {
        super.onStop()
        if (mtts != null) {
            mtts!!.stop()
        }
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
        }
    }

    /**
     * Copies whatever is shown, which is the recognized text, its translation or an error message.
     */
    private fun copyText() {
        if (textOcrView.text != null) {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("text_ocr", textOcrView.text)
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(this, getString(R.string.text_copied), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shares the shown text as plain text through the system chooser.
     */
    private fun shareText() {
        if (textOcrView.text != null) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, textOcrView.text)
            startActivity(Intent.createChooser(intent, getString(R.string.send_using)))
        }
    }


    /** The preferred engine of setTtsPreferences is ready: it gets the language, pitch and speed. */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            mtts!!.setPitch(pitch)
            mtts!!.setSpeechRate(speed)
            // isDefaultTtsEngine is already false here, so this call only applies the saved
            // language and cannot start another engine switch.
            setTtsPreferences()
        }
    }


    /**
     * The two strings are the dialog's title and a label for this screen.
     */
    private fun feedbackUs() {
        FeedbackDialogFragment.newInstance("Send Feedback", "Read_Activity")
            .show(supportFragmentManager, "fragment_feedback")
    }

    /**
     * Set TTS preferences
     * Set engine of TTS
     * Set language of TTS
     */
    private fun setTtsPreferences(preferredLanguage: String = "en") {
        // A preference file separate from "IxvarexPreference". Keys are built from the language
        // code, so for "en" they are "en" (whether a language is set), "enengine" and "encountry".
        val ttsPreferences = getSharedPreferences("ixvarex", MODE_PRIVATE)
        val isPreferredLanguageSet = ttsPreferences.getBoolean(preferredLanguage, false)
        ttsPreferredEngine = ttsPreferences.getString(preferredLanguage + "engine", "") ?: ""

        // Switch to the saved TTS engine, once
        if (ttsPreferredEngine != "" && isDefaultTtsEngine) {
            isDefaultTtsEngine = false
            // The old engine is shut down before its replacement is made, so only one engine holds
            // resources at a time.
            mtts?.shutdown()
            // This engine reports to the activity's own onInit, which sets it up once it is
            // ready; this branch runs at most once per instance.
            mtts = TextToSpeech(this, this, ttsPreferredEngine)
            return
        }

        // Set TTS language if option is set
        if (isPreferredLanguageSet) {
            val ttsCountry = ttsPreferences.getString(preferredLanguage + "country", "") ?: ""
            // An empty country gives a language-only locale, for example "en" with no region.
            val locale = Locale(preferredLanguage, ttsCountry)
            mtts!!.language = locale
        }
    }

    /**
     * Shows a target-only language picker. The names and codes arrays line up by index, so a
     * spinner position maps directly to a language code.
     */
    private fun changeLangPrompt() {
        val languageCodes = resources.getStringArray(R.array.translation_languages_codes).toList()
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.alert_dialog_translation_view, null)
        val spinnerFrom = dialogView.findViewById<Spinner>(R.id.spinner_translate_from)
        val spinnerTo = dialogView.findViewById<Spinner>(R.id.spinner_translate_to)
        // The source side is hidden because the source language comes from identification, not
        // from the user.
        dialogView.findViewById<View>(R.id.tv_translateFrom).visibility = View.GONE
        dialogView.findViewById<View>(R.id.autoTranslateCheckBox).visibility = View.GONE
        val languages = resources.getStringArray(R.array.translation_languages).toList()
        val dropdownAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line, languages
        )
        spinnerFrom.visibility = View.GONE
        spinnerTo.adapter = dropdownAdapter
        // Starts on the saved preferred language, or on English when none is saved.
        spinnerTo.setSelection(languageCodes.indexOf(sharedPreferences.getString("preferred_language", "en")))
        builder.setTitle(R.string.choose_language)
        builder.setView(dialogView)
        builder.setPositiveButton(R.string.translate) { dialog, _ ->
            changeLang(languageCodes[spinnerTo.selectedItemPosition])
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    private fun changeLang(toCode: String) {
        // Nothing has been recognized yet, so there is nothing to translate.
        if (textOcr.isEmpty()){
            return
        }

        // From the identified language to the one chosen in the dialog.
        val options = TranslatorOptions.Builder()
            .setSourceLanguage(textLanguage)
            .setTargetLanguage(toCode)
            .build()


        // A new translator is made for each source and target pair that is requested.
        val translator = Translation.getClient(options)

        val downloadConditions = DownloadConditions.Builder().build()

        // The model download and the translation below are started together, and the translation
        // does not wait for it. If the model is not yet on the device, the translate failure
        // listener asks the user to let the package download, and a later tap can then succeed.
        translator.downloadModelIfNeeded(downloadConditions).addOnFailureListener {
            Toast.makeText(
                this,
                resources.getString(R.string.unable_to_download_package_for_translation),
                LENGTH_SHORT
            ).show()
        }.addOnSuccessListener {
            Toast.makeText(
                this,
                resources.getString(R.string.transalation_package_downloaded_translate_now),
                LENGTH_SHORT
            ).show()
        }

        // The translation replaces only the shown text; textOcr keeps the original, so every
        // translation starts from the recognized text.
        translator.translate(textOcr).addOnSuccessListener {
            textOcrView.text = it
            if (!talkBackOn) {
                // QUEUE_FLUSH drops any speech still queued, so only the translation is heard.
                mtts!!.speak(it, TextToSpeech.QUEUE_FLUSH, null, null)
            }
        }.addOnFailureListener {
            Log.e(TAG, "onFailure: ", it)
            Toast.makeText(
                this,
                resources.getString(R.string.let_the_audio_package_download),
                LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Reads Users/<uid>/API/<month>/ocr once and writes it back one higher: a stored 4 becomes 5,
     * and a missing node becomes 1. The read and the write are two separate steps.
     */
    internal fun ocrIncrement() {

        database.reference.child("Users").child(userUid).child("API").child(month).child("ocr")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) {
                        if (snapshot.value != null) {
                            // Whole numbers are read back from the database as Long, which this
                            // cast relies on.
                            val ocrCount = snapshot.value as Long
                            database.reference.child("Users").child(userUid).child("API")
                                .child(month).child("ocr").setValue(ocrCount + 1)
                        }

                    } else {
                        database.reference.child("Users").child(userUid).child("API").child(month)
                            .child("ocr").setValue(1)
                    }

                }

                // A cancelled read is ignored, so that scan is simply not counted.
                override fun onCancelled(error: DatabaseError) {

                }

            })


    }
}
