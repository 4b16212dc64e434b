/*
 * Opens an image, either picked from the gallery or handed over in the launching intent, and runs
 * cloud text recognition on it. The recognized text is shown and read aloud line by line with
 * TextToSpeech, while a looping sound plays during recognition. A picked file gets a new engine in
 * onActivityResult, and recognition waits until that engine reports success; a shared image is
 * recognized straight from onCreate and relies on the engine initializeTts assigns in onResume.
 * mtts, currentText, splitText and playingnum are shared by playback, the utterance listener and
 * translation, and Translate replaces currentText with its result and speaks it.
 */
package com.ixvarex.app.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.ixvarex.app.R
import com.ixvarex.app.fragments.FeedbackDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.text.FirebaseVisionCloudTextRecognizerOptions
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.TranslatorOptions
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import java.io.IOException
import java.util.Locale

/** UtteranceId of speech */
private const val UTTERANCE_ID = "9999999"

class ImageToTextActivity : AppCompatActivity(), TextToSpeech.OnInitListener {

    /**
     * RESULT_LOAD_IMAGE is the request code that pickImage sends and onActivityResult matches
     * before handling a result.
     */
    companion object {
        private const val TAG = "ReadImageActivity"
        private const val RESULT_LOAD_IMAGE = 1
    }

    /**
     * Defaults only; onCreate overwrites pitch and speed from the stored "Pitch" and "Speed"
     * values, and every engine gets them once it reports success.
     */
    var pitch = 0.7f
    var speed = 1f
    /**
     * The recognizer is built once, at construction, from these options with English and Hindi
     * hints, so reassigning options later does not change detector.
     */
    var options = FirebaseVisionCloudTextRecognizerOptions.Builder()
        .setLanguageHints(listOf("en", "hi"))
        .build()
    var detector: FirebaseVisionTextRecognizer =
        FirebaseVision.getInstance().getCloudTextRecognizer(options)


    private lateinit var progressBarOcrImage: ProgressBar
    private lateinit var textOcrImage: TextView
    private lateinit var btnOcrImage: ImageButton

    /**
     * Stays null until playLoadingAudio first runs, which is why every use goes through a
     * null-safe call.
     */
    private var mediaPlayer: MediaPlayer? = null

    //text to speech
    private lateinit var mtts: TextToSpeech

    /**
     * Read from the "ixvarex" preferences by setTtsPreferences; isDefaultTtsEngine turns false
     * after the first switch to this engine.
     */
    private var ttsPreferredEngine: String = ""
    private var isDefaultTtsEngine = true

    private var talkBackOn = false

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    /**
     * Index into splitText of the line being spoken; playText sets it and the listener's onDone
     * advances it.
     */
    var playingnum = 0

    /**
     * Set only through playPauseSelector, together with the button's icon and label.
     */
    private var isReading = false
    private lateinit var playPauseIcon: ImageView

    //translation
    private lateinit var tFromCode: String
    private lateinit var tToCode: String

    /**
     * Text that playback reads: set by recognition success, by Translate from the text view, and
     * by a finished translation.
     */
    private var currentText: String = ""


    private var document: PDDocument? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_to_text)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        Log.d("Robin", "onCreate: $currentText")
        val extraLinearLayout = findViewById<LinearLayout>(R.id.linear_playPause)
        // The row restarts reading from the first line; play_pause never resumes from a saved
        // position.
        extraLinearLayout.setOnClickListener {
            play_pause()
        }
        playPauseIcon = findViewById(R.id.iv_playPauseReadImage)


        textOcrImage = findViewById(R.id.text_ocr_image)

        btnOcrImage = findViewById(R.id.image_button_open_gallery)
        progressBarOcrImage = findViewById(R.id.progress_bar_ocr_image)



        // This preference file holds Speed (default 1.0), Pitch (default 0.7) and the translation
        // target preferred_language.
        sharedPreferences = getSharedPreferences("IxvarexPreference", MODE_PRIVATE)
        editor = sharedPreferences.edit()
        speed = sharedPreferences.getFloat("Speed", 1.0f)
        pitch = sharedPreferences.getFloat("Pitch", 0.7f)

        PDFBoxResourceLoader.init(this)


        val appLinkIntent: Intent = intent

        // With an action set, the intent is expected to carry an image MIME type. The EXTRA_STREAM
        // URI is used when present, and the intent's data URI otherwise.
        if (appLinkIntent.action != null) {
            val type = appLinkIntent.type

            if (type!!.startsWith("image/")) {
                val imageUri: Uri? =
                    appLinkIntent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                // The loading sound starts before recognition, and the success or failure listener
                // in readImage stops it.
                playLoadingAudio()
                if (null != imageUri) {
                    // Update UI to reflect image being shared
                    readImage(imageUri)
                } else {
                    readImage(appLinkIntent.data)
                }
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.file_tiype_not_supported),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // A plain launch with no action goes straight to the picker.
            pickImage()
        }
        // Speech is stopped before the picker opens. The progress bar shown here is hidden again
        // by the recognition callbacks or by the unsupported-type branch.
        btnOcrImage.setOnClickListener {

            if (mtts.isSpeaking) {
                mtts.stop()
            }
            pickImage()
            if (progressBarOcrImage.visibility != View.VISIBLE)
                progressBarOcrImage.visibility = View.VISIBLE
        }
    }


    /**
     * The up arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The chosen file comes back to onActivityResult under RESULT_LOAD_IMAGE.
     */
    private fun pickImage() {

        Toast.makeText(
            this,
            resources.getString(R.string.opening_files_select_a_image),
            Toast.LENGTH_SHORT
        ).show()
        val intent: Intent =
            Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, RESULT_LOAD_IMAGE)
    }


    /**
     * Per-language TTS settings live in the "ixvarex" preferences, apart from "IxvarexPreference".
     * The keys are the language code (whether it is fixed), code+"engine" and code+"country". The
     * engine swap happens at most once per activity because isDefaultTtsEngine then stays false.
     * The new engine reports to onInit, which restarts reading currentText from its first line.
     */
    private fun setTtsPreferences(language: String = "en") {
        val pref: SharedPreferences = getSharedPreferences("ixvarex", Context.MODE_PRIVATE)
        val isFixedLanguage = pref.getBoolean(language, false)
        ttsPreferredEngine = pref.getString("${language}engine", "") ?: ""

        if (ttsPreferredEngine != "") {
            if (isDefaultTtsEngine) {
                isDefaultTtsEngine = false
                mtts.shutdown()
                mtts = TextToSpeech(this, this, ttsPreferredEngine)
                return
            }
        }
        // A fixed language with no stored country gives a Locale with an empty country; for
        // example, "hi" becomes Locale("hi", "").
        if (isFixedLanguage) {
            val country = pref.getString("${language}country", "") ?: ""
            val ttsLang = Locale(language, country)
            mtts.language = ttsLang
        }

    }


    /**
     * Proceeds whenever the picker returns an Intent for RESULT_LOAD_IMAGE; the result code itself
     * is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESULT_LOAD_IMAGE && data != null) {

            playLoadingAudio()
            val imageUri: Uri? = data.data
            // The resolver's MIME type is kept for the engine callback. Any type containing
            // "image" goes to readImage; anything else hides the progress bar, stops the sound and
            // shows a toast.
            val mime: String? = contentResolver.getType(imageUri!!)
            Log.i(TAG, "onActivityResult: $mime")

            // A fresh engine is built for each picked file, and the previous one shut down. OCR
            // and reading start only once it reports SUCCESS, so play_pause in readImage runs
            // against a ready engine with the progress listener, pitch and speed set.
            if (this::mtts.isInitialized) mtts.shutdown()
            mtts = TextToSpeech(this) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    mtts.setOnUtteranceProgressListener(utteranceProgressListener)
                    mtts.setPitch(pitch)
                    mtts.setSpeechRate(speed)
                    Toast.makeText(this, "Initialization Successful", Toast.LENGTH_SHORT).show()
                    if (mime!!.contains("image")) {
                        readImage(imageUri)
                    } else {
                        if (progressBarOcrImage.visibility == View.VISIBLE) {
                            progressBarOcrImage.visibility = View.GONE
                            mediaPlayer?.apply {
                                if (this.isPlaying) {
                                    this.stop()
                                }
                            }
                        }
                        Toast.makeText(
                            this,
                            resources.getString(R.string.file_tiype_not_supported),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    private fun playLoadingAudio() {
        try {
            // A new asset descriptor is opened on each call and closed once the player has taken
            // its data source. An IOException is only printed, so recognition still goes ahead
            // without sound.
            val afd: AssetFileDescriptor = assets.openFd("loading_reading.mp3")
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            mediaPlayer!!.prepare()
            // Loops until OCR finishes, the file type is rejected, or the activity pauses. Each
            // call releases the previous player and replaces it with a new one.
            mediaPlayer!!.isLooping = true
            mediaPlayer!!.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun readImage(imageUri: Uri?) {

        // Glide shows the image in the view; recognition then reads the same URI independently.
        Glide.with(this).load(imageUri).into(findViewById(R.id.image))
        try {

            // fromFilePath may throw IOException, which the outer catch only prints.
            val myImage = FirebaseVisionImage.fromFilePath(this, imageUri!!)
            detector.processImage(myImage)
                .addOnSuccessListener { firebaseVisionText ->
                    var data = firebaseVisionText.text
                    Log.i(TAG, "onSuccess: $data")
                    // An empty recognition result becomes the nothing_found message, so after
                    // success currentText is never empty and that message is what gets spoken.
                    if (data.isEmpty()) {
                        data = resources.getString(R.string.nothing_found)
                    }
                    textOcrImage.text = data
                    currentText = data

                    // The bar is hidden and the sound stopped only when the bar is visible at this
                    // point.
                    if (progressBarOcrImage.visibility == View.VISIBLE) {
                        progressBarOcrImage.visibility = View.GONE
                        mediaPlayer?.apply {
                            if (this.isPlaying) {
                                this.stop()
                            }
                        }
                    }
                    // Exceptions from play_pause are sent to Crashlytics, for example the one
                    // thrown when mtts, a lateinit property, is read before it has been assigned.
                    try {

                        play_pause()
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                }
                .addOnFailureListener {
                    // On failure the bar is hidden unconditionally, the sound is stopped and the
                    // user is asked to try again.
                    progressBarOcrImage.visibility = View.GONE
                    mediaPlayer?.apply {
                        if (this.isPlaying) {
                            this.stop()
                        }
                    }
                    Toast.makeText(
                        this,
                        resources.getString(R.string.unable_to_read_text_try_again),
                        Toast.LENGTH_SHORT
                    ).show()

                }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Speech and sound stop, but the engine stays alive. The initializeTts call in onResume then
     * does nothing, because mtts is already assigned.
     */
    override fun onPause() {
        super.onPause()
        if (this::mtts.isInitialized) {
            mtts.stop()
        }
        mediaPlayer?.apply {
            if (this.isPlaying) {
                this.stop()
            }
        }
    }

    /**
     * Only here is the engine shut down. Any open PDDocument is closed, and close failures are
     * sent to Crashlytics.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::mtts.isInitialized) {
            mtts.stop()
            mtts.shutdown()
        }

        mediaPlayer?.apply {
            if (this.isPlaying) {
                this.stop()
            }
        }
        document?.apply {
            try {
                this.close()
            } catch (e: IOException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * onStop stops speech and the loading sound; the engine is shut down in onDestroy.
     */
    override fun onStop() {
        super.onStop()
        if (this::mtts.isInitialized) {
            mtts.stop()
        }
        mediaPlayer?.apply {
            if (this.isPlaying) {
                this.stop()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initializeTts()
    }

    /**
     * Shows the feedback dialog fragment under the tag "fragment_feedback".
     */
    private fun feedbackUs() {
        val fm = supportFragmentManager
        FeedbackDialogFragment.newInstance(
            "Send Feedback",
            "ReadPDF_Activity"
        ).show(fm, "fragment_feedback")
    }

    /**
     * Only builds an engine if none was ever assigned. It gets the progress listener too, so a
     * shared image is read line by line as a picked one is.
     */
    private fun initializeTts() {
        if (!this::mtts.isInitialized) {
            mtts = TextToSpeech(this) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    mtts.setPitch(pitch)
                    mtts.setSpeechRate(speed)
                    mtts.setOnUtteranceProgressListener(utteranceProgressListener)
                    setTtsPreferences()
                }
            }
        }
    }

    /**
     * Copies whatever the text view currently shows, whether that is recognized text or a
     * translation, under the clip label "text_ocr".
     */
    fun Copy(view: View) {
        if (textOcrImage.text != null) {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text_ocr", textOcrImage.text.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, resources.getString(R.string.page_copied), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Sends the displayed text as text/plain through a chooser.
     */
    fun Share(view: View) {
        if (textOcrImage.text != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, textOcrImage.text.toString())
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.send_using)
                )
            )
        }
    }

    /**
     * lastUtteranceId is written in the listener's onStart. splitText holds the lines of the text
     * now being read.
     */
    var lastUtteranceId: String = ""
    var splitText: Array<String> = arrayOf()
    fun play_pause() {
        if (mtts.isSpeaking) {

            mtts.stop()
        }
        playText(currentText, 0)
    }

    private fun playText(text: String, playFrom: Int) {
        playPauseSelector(true)
        // Splits on LF or CRLF, so "A\r\nB\nC" gives ["A","B","C"]. Blank lines stay as empty
        // entries, and an empty string gives a single empty line.
        splitText = text.split("\\r?\\n".toRegex()).toTypedArray()
        playingnum = playFrom
        // A start index beyond the last line sets playingnum but speaks nothing.
        if (playingnum < splitText.size) {
            // QUEUE_FLUSH drops anything already queued. Every line is spoken under UTTERANCE_ID,
            // and the listener chains the next line from there.
            mtts.speak(splitText[playingnum], TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
        }
    }

    /**
     * Keeps isReading, the button icon, its content description and its label in step.
     */
    private fun playPauseSelector(play: Boolean) {
        if (play) {
            isReading = play
            playPauseIcon.setImageResource(R.drawable.ic_pause_white)
            playPauseIcon.contentDescription = resources.getString(R.string.pause_audio)
            findViewById<TextView>(R.id.tv_playPauseReadImage).text = getString(R.string.pause)
        } else {
            isReading = play
            playPauseIcon.setImageResource(R.drawable.ic_play_white)
            playPauseIcon.contentDescription = resources.getString(R.string.play_audio)
            findViewById<TextView>(R.id.tv_playPauseReadImage).text = getString(R.string.play)
        }
    }

    /**
     * The listener drives line-by-line reading and is attached to each engine once it reports
     * success.
     */
    var utteranceProgressListener: UtteranceProgressListener =
        object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
                lastUtteranceId = utteranceId.toString()
                // If the index already equals the line count when an utterance starts, it is reset
                // to 0.
                if (playingnum == splitText.size) playingnum = 0
            }

            override fun onDone(utteranceId: String?) {
                Log.d("Robin", "onCreate: done " + playingnum + " " + splitText.getOrNull(playingnum + 1))
                playingnum++
                if (playingnum < splitText.size) {
                    if (this@ImageToTextActivity::mtts.isInitialized) {
                        mtts.speak(
                            splitText[playingnum],
                            TextToSpeech.QUEUE_FLUSH,
                            null,
                            utteranceId
                        )
                    }
                } else {
                    playPauseSelector(false)
                }
            }

            override fun onError(utteranceId: String?) {}
        }


    /**
     * Identification runs on the displayed text. A code missing from translation_languages_codes
     * only brings up a toast, and the dialog is still shown so the user can choose the language.
     */
    fun Translate(view: View) {

        currentText = textOcrImage.text.toString()
        Log.d("Robin", "onCreate: $currentText")

        val res = resources.getStringArray(R.array.translation_languages_codes)
        val resList = res.toList()
        val identifier = LanguageIdentification.getClient()
        identifier.identifyLanguage(currentText)
            .addOnSuccessListener { languageCode ->
                Log.e(TAG, "Translate: $languageCode")

                if (!resList.contains(languageCode)) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.cannot_identify_language_please_choose),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The spinner positions index into translation_languages_codes, so that array must
                // list languages in the same order as translation_languages.
                val builder = AlertDialog.Builder(this)
                val dialogView = layoutInflater.inflate(R.layout.alert_dialog_translation_view, null)

                val spinnerFrom: Spinner = dialogView.findViewById(R.id.spinner_translate_from)
                val spinnerTo: Spinner = dialogView.findViewById(R.id.spinner_translate_to)

                val languages = resources.getStringArray(R.array.translation_languages)
                val languageList = languages.toList()

                val spFrom: ArrayAdapter<String> = ArrayAdapter(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    languageList
                )
                val spTo: ArrayAdapter<String> = ArrayAdapter(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    languageList
                )


                spinnerFrom.adapter = spFrom
                spinnerTo.adapter = spTo
                spinnerFrom.setSelection(resList.indexOf(languageCode))
                // The target spinner starts on the last saved target language, defaulting to "en".
                spinnerTo.setSelection(
                    resList.indexOf(
                        sharedPreferences.getString(
                            "preferred_language",
                            "en"
                        )
                    )
                )

                builder.setTitle(R.string.choose_language)
                builder.setView(dialogView)
                builder.setPositiveButton(R.string.translate) { dialog, _ ->

                    val spFromPosition = spinnerFrom.selectedItemPosition
                    val spToPosition = spinnerTo.selectedItemPosition

                    // Choosing the same position on both sides closes the dialog without
                    // translating.
                    if (spFromPosition == spToPosition) {
                        dialog.dismiss()
                        Toast.makeText(
                            this,
                            resources.getString(R.string.cannot_translate_in_same_language),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The chosen target is stored as the next default; commit writes it
                        // synchronously before translation starts.
                        editor.putString("preferred_language", resList[spinnerTo.selectedItemPosition])
                        editor.commit()

                        tFromCode = resList[spFromPosition]
                        tToCode = resList[spToPosition]
                        translateText(tFromCode, tToCode)
                        dialog.dismiss()
                    }
                }
                builder.setNegativeButton(R.string.cancel) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }

                val alertDialog = builder.create()
                alertDialog.show()
            }
            .addOnFailureListener { e ->
                FirebaseCrashlytics.getInstance().recordException(e)
            }

    }

    /**
     * Every target except "en" is checked. Any return value other than LANG_AVAILABLE, such as
     * LANG_COUNTRY_AVAILABLE, brings up the alert, but translation goes ahead either way.
     */
    private fun translateText(transFrom: String, transTO: String) {

        Log.e(TAG, "translateText: ${Locale.forLanguageTag(transTO)}<--->${mtts.isLanguageAvailable(Locale.forLanguageTag(transTO))}")

        if (transTO != "en") {
            val result = mtts.isLanguageAvailable(Locale.forLanguageTag(transTO))
            if (result != TextToSpeech.LANG_AVAILABLE) {
                lanNotAvailableInTTS(transTO)
            }

        }

        // The engine language is set first. setTtsPreferences may then switch engines, and the new
        // engine's onInit rereads currentText from its first line.
        mtts.language = Locale.forLanguageTag(transTO)
        setTtsPreferences(transTO)

        val options = TranslatorOptions.Builder()
            .setSourceLanguage(transFrom)
            .setTargetLanguage(transTO)
            .build()
        val translator = Translation.getClient(options)
        val conditions = DownloadConditions.Builder()
            .build()
        // The download and the translation are started together. translate does not wait for the
        // download, and if it fails the user is asked to let the package finish downloading.
        translator.downloadModelIfNeeded(conditions)
            .addOnSuccessListener {
                Toast.makeText(
                    this,
                    resources.getString(R.string.transalation_package_downloaded_translate_now),
                    Toast.LENGTH_SHORT
                ).show()

            }
            .addOnFailureListener { exception ->
                Toast.makeText(this, resources.getString(R.string.unable_to_download_package_for_translation), Toast.LENGTH_SHORT)
                    .show()
            }
        translator.translate(currentText)
            .addOnSuccessListener { translatedText ->
                Log.e(TAG, "translateText: This is being called")
                currentText = translatedText
                textOcrImage.text = currentText
                // The translated text is spoken as a single utterance rather than line by line,
                // under an empty utterance id; it is the listener's only line, so no line of the
                // original follows it.
                splitText = arrayOf(currentText)
                mtts.speak(currentText, TextToSpeech.QUEUE_FLUSH, null, "")
                playPauseSelector(true)

            }
            .addOnFailureListener { exception ->
                Log.e(TAG, "onFailure: ", exception)
                Toast.makeText(
                    this,
                    resources.getString(R.string.let_the_audio_package_download),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

    }


    /**
     * Builds the message from the language's display name in the default locale; the positive
     * button opens the system TTS settings through an action string.
     */
    private fun lanNotAvailableInTTS(lan: String) {

        val localeModel = Locale(lan)
        val displayLan = localeModel.displayName
        val finalMessage = getString(R.string.you_are_trying_to_read) + displayLan + getString(R.string.language_that_is_not_supported_by_your_text_to_speech_engine_please_download_it)

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.alert)
        builder.setMessage(finalMessage)
        builder.setPositiveButton(R.string.open_tts_settings) { dialog, which ->
            val installIntent = Intent()
            installIntent.action = "com.android.settings.TTS_SETTINGS"
            startActivity(installIntent)
        }
        builder.setNegativeButton(R.string.cancel) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Invoked only for engines created with this activity as listener, i.e. the preferred-engine
     * switch in setTtsPreferences: the ready engine gets the pitch, speed and language.
     */
    override fun onInit(status: Int) {
        Log.d("Robin", "call: $currentText")
        mtts.setPitch(pitch)
        mtts.setSpeechRate(speed)
        // Called with the default "en". Because isDefaultTtsEngine is already false, this cannot
        // switch engines again; it only applies a fixed English locale if one is stored.
        setTtsPreferences()
        mtts.setOnUtteranceProgressListener(utteranceProgressListener)
        // Reading always restarts from the first line of currentText, whichever text that is at
        // this point.
        playText(currentText, 0)
        playPauseSelector(true)
    }


}
