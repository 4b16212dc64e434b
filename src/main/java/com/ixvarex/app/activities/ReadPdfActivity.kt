/*
 * Opens a PDF from a Uri, shows one page's text at a time and reads it aloud part by part. The
 * heavy work (loading, stripping text, rendering and searching) runs in IO coroutines and then
 * returns to the main thread. There, results are dropped if the page or the document changed in
 * the meantime. Stripping, rendering and the final close are synchronized on the document, so they
 * never run on it at the same time. Reading is a chain: playText speaks one part of splitText, and
 * each finished utterance starts the next part. Each successful open and each pause with a
 * document saves a recent entry, and the saves are queued so they land in call order.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.InputType
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.text.FirebaseVisionCloudTextRecognizerOptions
import com.ixvarex.app.R
import com.ixvarex.app.data.db.RecentsDatabase
import com.ixvarex.app.data.db.entities.RecentItem
import com.ixvarex.app.data.db.repositories.RecentsRepositories
import com.ixvarex.app.databinding.ActivityReadPdfBinding
import com.ixvarex.app.databinding.AlertDialogForceOcrBinding
import com.ixvarex.app.databinding.AlertDialogSearchTextPdfBinding
import com.ixvarex.app.utils.MODES
import com.ixvarex.app.utils.TextHelper
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "ReadPdfActivity"
/**
 * Shared with other code in the module. onCreate replaces them with the saved Speed and Pitch
 * before they are given to the engine.
 */
internal var pitch: Float = 0.7F
internal var speed: Float = 1.0F
private const val UTTERANCE_ID = "9999999"

/**
 * Reads a PDF page by page: the page's text (or, for a page without text, what OCR finds on its picture) is shown
 * and read aloud part by part in the chosen reading mode. Opened with "path" (a Uri) and "fileName", or with no
 * path, when the user picks the PDF.
 */
class ReadPdfActivity : AppCompatActivity() {
    private lateinit var binding: ActivityReadPdfBinding

    companion object {
        /**
         * Request code that onActivityResult matches to the picker's result.
         */
        private const val RESULT_LOAD_PDF = 2
    }

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var recentRepositories: RecentsRepositories
    /**
     * The latest recent-save job; the next save waits for it to finish.
     */
    private var recentJob: Job? = null

    private lateinit var mtts: TextToSpeech
    private var document: PDDocument? = null
    private var uri: Uri? = null
    private var fileName: String = ""
    /**
     * 0-based index of the page shown. totalPages is set when a document opens and stays 0 while
     * none is open.
     */
    private var currentPage = 0
    private var totalPages = 0
    private var pageText = ""

    /**
     * Codes are 1-based: showReadingMode reads pdf_reading_modes at readingMode minus 1. The
     * screen starts in page mode.
     */
    private var readingMode = MODES.PAGE.code
    /**
     * The page text cut into parts for the reading mode, built lazily by playText; playingNum
     * indexes it.
     */
    private var splitText: Array<String> = arrayOf()
    private var playingNum = 0
    private var isPlaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // the screen sets its own toolbar as the action bar
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        binding = ActivityReadPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sharedPreferences = getSharedPreferences("IxvarexPreference", MODE_PRIVATE)
        speed = sharedPreferences.getFloat("Speed", speed)
        pitch = sharedPreferences.getFloat("Pitch", pitch)
        recentRepositories = RecentsRepositories(RecentsDatabase(this))

        PDFBoxResourceLoader.init(this)

        // The engine starts up asynchronously; a failed start is only logged.
        mtts = TextToSpeech(this) { status ->
            if (status != TextToSpeech.SUCCESS) Log.e(TAG, "onInit: TTS failed $status")
        }
        mtts.setPitch(pitch)
        mtts.setSpeechRate(speed)
        mtts.setOnUtteranceProgressListener(utteranceProgressListener)

        // Pausing keeps playingNum, so play speaks the interrupted part again from its start.
        binding.playPauseBtn.setOnClickListener { if (isPlaying) pauseReading() else playText(playingNum) }
        binding.repeatBtn.setOnClickListener { playText(0) }
        // Before the page is split, size minus 1 is -1, so the value passed is -1; playText splits
        // the page first and then clamps it to 0.
        binding.forwardBtn.setOnClickListener { playText((playingNum + 1).coerceAtMost(splitText.size - 1)) }
        binding.backwardBtn.setOnClickListener { playText((playingNum - 1).coerceAtLeast(0)) }
        binding.nextPageBtn.setOnClickListener {
            // The edge-of-document toast appears only when a document is open; with none open, the
            // buttons do nothing.
            if (currentPage + 1 < totalPages) showPage(currentPage + 1)
            else if (document != null) toast(getString(R.string.pdf_last_page_reached))
        }
        binding.previousPageBtn.setOnClickListener {
            if (currentPage > 0) showPage(currentPage - 1)
            else if (document != null) toast(getString(R.string.pdf_first_page_reached))
        }
        binding.jumpToPageBtn.setOnClickListener { jumpToPage() }
        binding.readingModeBtn.setOnClickListener { changeReadingMode() }
        binding.searchTextBtn.setOnClickListener { searchText() }
        binding.shareBtn.setOnClickListener { shareText() }
        binding.btnOcrImageSecondary.setOnClickListener { forceOcr() }
        showReadingMode()
        playPauseSelector(false)

        // The path extra is a Uri, as PdfGalleryOnClickActivity sends it. Without a file name, the
        // Uri's last path segment or an empty name is used.
        val path = intent.getParcelableExtra<Uri>("path")
        val name = intent.getStringExtra("fileName")
        if (path != null) {
            openPdf(path, name ?: path.lastPathSegment ?: "")
        } else {
            // A recent whose file is gone comes with its name only: say so, then let the user pick the PDF
            if (name != null) toast(getString(R.string.pdf_not_found, name))
            pickPdf()
        }
    }

    private fun pickPdf() {
        toast(getString(R.string.pdf_opening_files_select_a_pdf))
        // ACTION_OPEN_DOCUMENT returns a document Uri, which is what lets the read permission be
        // made persistable below.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/pdf"
        startActivityForResult(intent, RESULT_LOAD_PDF)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        if (requestCode == RESULT_LOAD_PDF && resultCode == RESULT_OK && picked != null) {
            // kept readable after a restart, so the PDF can be opened again from recents
            try {
                // Without a persistable grant the PDF still opens now; only reopening it later
                // from recents may fail.
                contentResolver.takePersistableUriPermission(picked, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: SecurityException) {
                Log.w(TAG, "onActivityResult: no persistable permission for $picked")
            }
            openPdf(picked, displayName(picked))
        }
    }

    /**
     * Asks the provider for the display name. A missing cursor, an empty result or a null name
     * falls back to the Uri's last path segment, then to an empty string.
     */
    private fun displayName(uri: Uri): String {
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
        }
        return uri.lastPathSegment ?: ""
    }

    /**
     * The document loads on an IO coroutine. A null stream from openInputStream throws at the !!
     * and, like any other load error, ends as null.
     */
    private fun openPdf(pdfUri: Uri, name: String) {
        binding.progressBarOcrImage.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val loaded = try {
                contentResolver.openInputStream(pdfUri)!!.use { PDDocument.load(it) }
            } catch (e: Exception) {
                Log.e(TAG, "openPdf: $pdfUri", e)
                null
            }
            withContext(Dispatchers.Main) {
                binding.progressBarOcrImage.visibility = View.GONE
                // If the screen was destroyed during loading, the new document is closed and
                // nothing is shown. On success the previous document is closed and replaced, the
                // page count and title are set, page 0 is shown and the file is saved as a recent.
                if (isDestroyed) {
                    loaded?.close()
                } else if (loaded == null) {
                    binding.textOcrImage.text = getString(R.string.pdf_unable_to_open_pdf)
                    toast(getString(R.string.pdf_unable_to_open_pdf))
                } else {
                    document?.close()
                    document = loaded
                    uri = pdfUri
                    fileName = name
                    totalPages = loaded.numberOfPages
                    supportActionBar?.title = fileName
                    showPage(0)
                    saveRecent()
                }
            }
        }
    }

    /** Shows the page (0-based) and goes on reading it if the previous page was being read. */
    private fun showPage(page: Int) {
        // wasPlaying is read before stopSpeaking, which clears isPlaying, so reading goes on
        // across a page turn.
        val doc = document ?: return
        val wasPlaying = isPlaying
        stopSpeaking()
        currentPage = page
        supportActionBar?.subtitle = getString(R.string.pdf_page_x_of_y, page + 1, totalPages)
        binding.progressBarOcrImage.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val text = pageText(doc, page)
            withContext(Dispatchers.Main) {
                // Example: two quick next taps from page 2 set currentPage to 3 and then 4; when
                // page 3's text arrives, 4 is not 3, so it is dropped. A result for a document
                // that has since been replaced is dropped the same way.
                if (currentPage != page || document !== doc) return@withContext
                // A page with almost no text layer is read from its picture
                if (text.trim().length < 5) {
                    readPageImage(page, emptyList(), wasPlaying)
                } else {
                    binding.progressBarOcrImage.visibility = View.GONE
                    setPageText(text, wasPlaying)
                }
            }
        }
    }

    /**
     * Page 0 is stripped as page 1. The lock keeps a search, a render and the close in onDestroy
     * from using the document at the same time.
     */
    private fun pageText(doc: PDDocument, page: Int): String = synchronized(doc) {
        // PDFTextStripper pages are 1-based
        val stripper = PDFTextStripper()
        stripper.startPage = page + 1
        stripper.endPage = page + 1
        stripper.getText(doc)
    }

    /**
     * New text clears the parts and the position, so the next playText splits this text afresh.
     */
    private fun setPageText(text: String, play: Boolean) {
        pageText = text.trim()
        binding.textOcrImage.text = pageText
        splitText = arrayOf()
        playingNum = 0
        if (play) playText(0)
    }

    /** Renders the page and reads it with the cloud OCR, hinted towards the given languages. */
    private fun readPageImage(page: Int, languages: List<String>, play: Boolean) {
        val doc = document ?: return
        binding.progressBarOcrImage.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            // Rendered at scale 2, twice the page's default size, under the same lock as
            // stripping.
            val bitmap = synchronized(doc) { PDFRenderer(doc).renderImage(page, 2f) }
            val options = FirebaseVisionCloudTextRecognizerOptions.Builder().setLanguageHints(languages).build()
            // The Firebase task starts on the main thread and its listeners run there. The success
            // listener drops results for a page or document no longer shown; the failure listener
            // leaves the current text in place.
            withContext(Dispatchers.Main) {
                FirebaseVision.getInstance().getCloudTextRecognizer(options)
                    .processImage(FirebaseVisionImage.fromBitmap(bitmap))
                    .addOnSuccessListener { firebaseVisionText ->
                        binding.progressBarOcrImage.visibility = View.GONE
                        if (currentPage != page || document !== doc) return@addOnSuccessListener
                        val text = firebaseVisionText.text
                        // An OCR result with no text shows and reads the nothing_found message
                        // instead.
                        setPageText(text.ifEmpty { getString(R.string.nothing_found) }, play)
                    }
                    .addOnFailureListener {
                        Log.e(TAG, "readPageImage: ", it)
                        binding.progressBarOcrImage.visibility = View.GONE
                        toast(getString(R.string.unable_to_read_text_try_again))
                    }
            }
        }
    }

    private fun forceOcr() {
        if (document == null) return
        val dialogBinding = AlertDialogForceOcrBinding.inflate(layoutInflater)
        // Codes match the language names by position, so the spinner's selected position picks the
        // hint. Example: position 3 gives languageCodes[3].
        val languageCodes = resources.getStringArray(R.array.translation_languages_codes)
        dialogBinding.spinnerOcrLan.adapter = ArrayAdapter(
            this, android.R.layout.simple_dropdown_item_1line, resources.getStringArray(R.array.translation_languages)
        )
        AlertDialog.Builder(this)
            .setTitle(R.string.pdf_ocr_language)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.pdf_read_page_as_image) { dialog, _ ->
                dialog.dismiss()
                val wasPlaying = isPlaying
                stopSpeaking()
                readPageImage(currentPage, listOf(languageCodes[dialogBinding.spinnerOcrLan.selectedItemPosition]), wasPlaying)
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun jumpToPage() {
        if (document == null) return
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.hint = getString(R.string.pdf_enter_page_number)
        AlertDialog.Builder(this)
            .setTitle(R.string.pdf_jump_to_page)
            .setView(input)
            .setPositiveButton(R.string.pdf_go) { dialog, _ ->
                val page = input.text.toString().toIntOrNull()
                // Input counts from 1. Empty or non-numeric text gives null and the range message.
                // Example: with 10 pages, 10 shows index 9 and 11 is refused.
                if (page == null || page < 1 || page > totalPages) {
                    toast(getString(R.string.pdf_page_out_of_range, totalPages))
                } else {
                    showPage(page - 1)
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun searchText() {
        val doc = document ?: return
        val dialogBinding = AlertDialogSearchTextPdfBinding.inflate(layoutInflater)
        // The layout's coupon-named views serve here as the search field and the search progress
        // bar.
        dialogBinding.progressBarCoupon.visibility = View.GONE
        dialogBinding.couponInputText.hint = getString(R.string.pdf_enter_word)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.pdf_search_text)
            .setView(dialogBinding.root)
            .create()
        dialogBinding.searchBtn.setOnClickListener {
            val word = dialogBinding.couponInputText.text.toString().trim()
            if (word.isEmpty()) return@setOnClickListener
            dialogBinding.progressBarCoupon.visibility = View.VISIBLE
            val from = currentPage
            // Example: with 5 pages and page 3 shown, pages 4, 0, 1 and 2 are checked, and 3 last.
            // Only the text layer is searched, so words that exist only as OCR text are not found.
            CoroutineScope(Dispatchers.IO).launch {
                // From the page after the one shown, round to the shown one
                val found = (1..totalPages).map { (from + it) % totalPages }
                    .firstOrNull { pageText(doc, it).contains(word, ignoreCase = true) }
                withContext(Dispatchers.Main) {
                    dialogBinding.progressBarCoupon.visibility = View.GONE
                    // Without a match the dialog stays open for another word; a match closes it
                    // and shows that page.
                    if (found == null) {
                        toast(getString(R.string.pdf_word_not_found, word))
                    } else {
                        dialog.dismiss()
                        showPage(found)
                    }
                }
            }
        }
        dialog.show()
    }

    private fun shareText() {
        // Nothing is shared until some page text has been set.
        if (pageText.isEmpty()) return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, pageText)
        startActivity(Intent.createChooser(intent, getString(R.string.send_using)))
    }

    private fun changeReadingMode() {
        val modes = MODES.values()
        // Moves to the next MODES entry, wrapping after the last. A code not found gives index -1
        // plus 1, which is 0, the first mode.
        readingMode = modes[(modes.indexOfFirst { it.code == readingMode } + 1) % modes.size].code
        showReadingMode()
        // The page is split again in the new mode, from its start
        val wasPlaying = isPlaying
        stopSpeaking()
        splitText = arrayOf()
        playingNum = 0
        if (wasPlaying) playText(0)
    }

    private fun showReadingMode() {
        val name = resources.getStringArray(R.array.pdf_reading_modes)[readingMode - 1]
        binding.readingModeBtn.text = getString(R.string.pdf_reading_mode_x, name)
    }

    /** Reads the page's parts from the given one on; each part done starts the next. */
    private fun playText(from: Int) {
        // Parts are made only when splitText is empty, that is after new text or a mode change,
        // and blank parts are dropped. If the page splits into nothing, reading does not start.
        if (pageText.isEmpty()) return
        if (splitText.isEmpty()) {
            splitText = TextHelper.splitText(pageText, readingMode).filter { it.isNotBlank() }.toTypedArray()
        }
        if (splitText.isEmpty()) return
        playingNum = from.coerceIn(0, splitText.size - 1)
        playPauseSelector(true)
        // QUEUE_FLUSH drops anything still queued. Every part uses UTTERANCE_ID, the ID that
        // onDone checks.
        mtts.speak(splitText[playingNum], TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
    }

    private fun pauseReading() {
        stopSpeaking()
    }

    private fun stopSpeaking() {
        playPauseSelector(false)
        mtts.stop()
    }

    private fun playPauseSelector(play: Boolean) {
        isPlaying = play
        binding.playPauseBtn.text = getString(if (play) R.string.pause else R.string.play)
        binding.playPauseBtn.contentDescription =
            getString(if (play) R.string.pause_audio else R.string.play_audio)
    }

    private val utteranceProgressListener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {}

        override fun onDone(utteranceId: String?) {
            runOnUiThread {
                // onDone arrives on a speech thread, so the step runs on the UI thread. A callback
                // for another ID, or one arriving after a pause, does not start the next part.
                // Example: with 3 parts and playingNum at 2, 3 is not below 3, so reading stops.
                if (!isPlaying || utteranceId != UTTERANCE_ID) return@runOnUiThread
                if (playingNum + 1 < splitText.size) {
                    playingNum++
                    mtts.speak(splitText[playingNum], TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
                } else {
                    // The page is read: the next play starts it again
                    playingNum = 0
                    playPauseSelector(false)
                }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String?) {
            // An engine error only stops the chain. playingNum is kept, so play tries the same
            // part again.
            runOnUiThread { playPauseSelector(false) }
        }
    }

    /** Saves the PDF as the newest recent, with the page shown; saves run one after another. */
    private fun saveRecent() {
        // Stores the name, the shown page counted from 1, the page count, today's date as dd-MM-yy
        // and the Uri as text.
        val pdfUri = uri ?: return
        val item = RecentItem(
            fileName, currentPage + 1, totalPages,
            SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(Calendar.getInstance().time),
            pdfUri.toString()
        )
        val previous = recentJob
        recentJob = CoroutineScope(Dispatchers.IO).launch {
            // Each save waits for the one before it, so upserts run in the order saveRecent was
            // called and the latest page wins. Example: the save made on opening runs before the
            // one from a quick pause.
            previous?.join()
            recentRepositories.upsert(item).join()
        }
    }

    private fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Speech stops when the screen is left, and the page being shown is saved to recents.
        stopSpeaking()
        saveRecent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The engine is stopped and released; it cannot speak after shutdown.
        mtts.stop()
        mtts.shutdown()
        val doc = document
        document = null
        // document is cleared first so late results fail the document check. The close then runs
        // off the main thread and waits on the lock for any strip or render still using the
        // document.
        CoroutineScope(Dispatchers.IO).launch { doc?.let { synchronized(it) { it.close() } } }
    }
}
