/*
 * Lists the PDF files directly inside the folder given as the parentFolder extra, and on a tap
 * offers to read the file or turn it into an audiobook. Reading hands the file's Uri to
 * ReadPdfActivity. The audiobook choice first looks for an existing first chunk file in the app's
 * music directory and plays it. Otherwise it extracts the text on an IO coroutine, taking each
 * page's text layer or cloud OCR of the page's picture. Text-to-speech then writes the text in
 * chunks to numbered .wav files, and the player opens on the first file once the last chunk
 * finishes. The progressDialog field is shared by these steps, which dismiss it when they finish
 * or report an error.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.adapters.ItemType
import com.ixvarex.app.adapters.PdfGalleryRecyclerViewAdapter
import com.ixvarex.app.data.db.RecentsDatabase
import com.ixvarex.app.data.db.entities.GalleryItem
import com.ixvarex.app.data.db.repositories.RecentsRepositories
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.android.gms.tasks.Tasks
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.File
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One utterance ID is used for every chunk, so the progress callbacks cannot tell chunks apart;
 * onDone counts them instead.
 */
private const val mUtteranceID = "totts"

class PdfGalleryOnClickActivity : AppCompatActivity() , PdfGalleryRecyclerViewAdapter.itemClick {
    private lateinit var  recentDb: RecentsDatabase
    private lateinit var recentRepositories: RecentsRepositories


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_gallery_on_click)
        // PDFBox needs its resource loader set up with a context before any document is read.
        PDFBoxResourceLoader.init(this)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }


        // parentFolder is a Uri whose path is read as a local file path. Without it the screen
        // closes at once, before any view is filled.
        val folder =intent.getParcelableExtra<Uri>("parentFolder")
        recentDb = RecentsDatabase(this)
        recentRepositories =RecentsRepositories(recentDb)

        if(folder==null)
        {
            finish()
            return
        }


        val pdfRecyclerView:RecyclerView=findViewById(R.id.rv_pdfGalleryOnClick)
        val pdfList =findPdf(File(folder.path))
        val adapter = PdfGalleryRecyclerViewAdapter(pdfList,this)
        pdfRecyclerView.adapter =adapter
        pdfRecyclerView.layoutManager = LinearLayoutManager(this)



    }


    /**
     * Scans only the folder's own entries, not subfolders, and keeps visible files whose name ends
     * in lowercase .pdf, so Report.PDF is skipped. Each match becomes a FILE item whose path is a
     * file Uri string. If listFiles returns null, as it does for a path that is not a folder or
     * cannot be read, the result is an empty list.
     */
    private fun findPdf(folder: File): ArrayList<GalleryItem> {

        var arrayList = ArrayList<GalleryItem>()
        val files = folder.listFiles()
        if (files != null) {
            for (file in files) {
                if (!file.isDirectory) {
                    if (file.name.endsWith(".pdf")) {
                        if (!file.isHidden) {
                            arrayList.add(GalleryItem(file.name,ItemType.FILE.toString(),Uri.fromFile(file).toString()))
                        }
                    }
                }
            }
        }
        else
        {
            arrayList= ArrayList()
        }

        return arrayList

    }





    override fun onItemClick(position: Int, items: List<GalleryItem>) {
        println("######### GalleryItemList[position].type ::  ${items[position].type}")
        println("######### ItemType.FOLDER ::  ${ItemType.FOLDER}")

        // Items of type FOLDER are ignored; every other type opens the choice dialog.
        if(items[position].type!=ItemType.FOLDER.toString())
        {
            showAudioBookOrReaderDialog(items[position].path, items[position].name)
        }
    }

    private fun showAudioBookOrReaderDialog(path: String, fileName: String){
        // The dialog can be cancelled. Its read button starts ReadPdfActivity; its audiobook
        // button closes the dialog and starts the conversion.
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.alert_dialog_audiobook_or_reader, null)
        val readOption = view.findViewById<Button>(R.id.readOption)
        val audioBookOption = view.findViewById<Button>(R.id.audiobookOption)


        builder.setView(view)
        builder.setCancelable(true)
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(getDrawable(R.drawable.background_dialog))

        readOption.setOnClickListener {
            // The path string is parsed back into a Uri, the type ReadPdfActivity reads under the
            // path key.
            var uri = Uri.parse(path)
            var myintent = Intent(this, ReadPdfActivity::class.java)
            myintent.putExtra("path",uri)
            myintent.putExtra("fileName", fileName)
            startActivity(myintent)
        }
        audioBookOption.setOnClickListener {
            alertDialog.dismiss()
            // The progress dialog is shown before the cache check and is closed again at once when
            // the audio already exists.
            progressDialog = createAudiobookConversionDialog()
            val fileNameWithoutExtension = fileName.replace(".pdf", "")
            // The first chunk file stands for the whole audiobook. Example: Report.pdf becomes
            // Report, and the check looks for Report-1.wav in the app's external music directory.
            val file = File("${getExternalFilesDir(Environment.DIRECTORY_MUSIC)}/${fileNameWithoutExtension}-1.wav")
            val fileExists = file.exists()
            if(fileExists) {
                progressDialog.dismiss()
                startActivity(Intent(this, AudioBookPlayerActivity::class.java).apply {
                    this.putExtra("uri", file.absolutePath)
                    this.putExtra("title", "${fileNameWithoutExtension}-1")
                    this.putExtra("author", "Author")
                })
            }else {
                // Parsing and OCR block, so extraction runs on an IO coroutine; its toasts are
                // posted to the UI thread with runOnUiThread.
                CoroutineScope(Dispatchers.IO).launch {
                    extractTextFromDocument(path, fileName)
                }
            }
        }


        alertDialog.show()
    }

    private val textString = StringBuilder()
    /**
     * Gathers the document's text into textString page by page, then hands it to
     * convertTextToAudioFile. textString is cleared first, so text from an earlier conversion is
     * never mixed in.
     */
    fun extractTextFromDocument(path: String, fileName: String) {
        println("######### audio extracting doc.....")
        textString.setLength(0)
        // The cloud recognizer is created once and reused for every page that needs OCR.
        val detector = FirebaseVision.getInstance().cloudTextRecognizer

        val uri = Uri.parse(path)

        // A Uri that cannot be opened or parsed as a PDF ends the conversion here, with the dialog
        // closed and an error toast.
        val document = try {
            PDDocument.load(contentResolver.openInputStream(uri))
        }catch (e: Exception) {
            println("######### audio error $e")
            progressDialog.dismiss()
            runOnUiThread {
                Toast.makeText(this, "There was an error in converting the pdf file to audiobook", Toast.LENGTH_SHORT).show()
            }
            return
        }



        document.pages.forEachIndexed { index, page ->
            println("######### audio the index is $index")
            println("######### audio document.pages ${document.pages.withIndex()}")
            val pdfStripper = PDFTextStripper()
            // PDFTextStripper counts pages from 1 while forEachIndexed counts from 0, so index 0
            // is stripped as page 1.
            pdfStripper.startPage = index + 1
            pdfStripper.endPage = index + 1
            val parsedText = pdfStripper.getText(document)
            // Pages with almost no text layer are rendered and sent to cloud OCR
            if(parsedText.length < 5) {
                val pdfRenderer = PDFRenderer(document)
                // renderImage takes the 0-based index, unlike the stripper.
                val bim: Bitmap = pdfRenderer.renderImage(index)
                val image = FirebaseVisionImage.fromBitmap(bim)
                // Waited for on this worker thread, so the page's text is in before the audio is made
                try {
                    // If OCR throws, the exception is swallowed and that page adds no text.
                    textString.append(Tasks.await(detector.processImage(image)).text)
                } catch (e: Exception) {
                }
            } else {
                textString.append(parsedText)
            }
        }

        Log.d("pdf-to-voice", textString.toString())
        // The document is closed only after every page is done, because stripping and rendering
        // need it open.
        document.close()

        val text = textString.toString()
        // Nothing to speak: no audio would be made and no utterance would end the progress dialog
        if (text.isBlank()) {
            progressDialog.dismiss()
            runOnUiThread {
                Toast.makeText(this, "There was an error in converting the pdf file to audiobook", Toast.LENGTH_SHORT).show()
            }
            return
        }
        convertTextToAudioFile(fileName, text)
    }

    private lateinit var progressDialog: AlertDialog
    /**
     * Not cancellable by back or by an outside touch, so it stays until code dismisses it.
     */
    private fun createAudiobookConversionDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.alert_dialog_audiobook_conversion_progress, null)

        builder.setView(view)
        builder.setCancelable(false)
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(getDrawable(R.drawable.background_dialog))
        alertDialog.show()
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * Created anew for each conversion. Its init callback does the rest of the work once the
     * engine is ready.
     */
    lateinit var tts : TextToSpeech
    private fun convertTextToAudioFile(fileName: String, text: String) {
        var mAudioFilename = "${getExternalFilesDir(Environment.DIRECTORY_MUSIC)}/${fileName}.wav".replace(".pdf", "")
        var file = File(mAudioFilename)

        // i walks through the text, counter counts finished utterances, and chunkNumber names the
        // next chunk file, ending one past the number of chunks.
        var i = 0
        var counter = 1
        var chunkNumber = 1
        val texts = ArrayList<String>()
        tts = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // Every book is spoken with US English, whatever the language of the PDF.
                tts.language = Locale.US
                tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                        Log.d("pdf-to-audio", "start")
                    }

                    override fun onDone(utteranceId: String?) {
                        Log.d("pdf-to-audio", "done")
                        // Every chunk launch raises chunkNumber by one from 1, and every finished utterance
                        // raises counter by one from 1, so they meet after the last chunk
                        // finishes. Example: 3 chunks give chunkNumber = 4, and the third onDone makes
                        // counter 4 and opens the player on the -1 file.
                        if (++counter == chunkNumber) {
                            progressDialog.dismiss()
                            val fileNameWithoutExtension = fileName.replace(".pdf", "")
                            val audiobook = File("${getExternalFilesDir(Environment.DIRECTORY_MUSIC)}/${fileNameWithoutExtension}-1.wav")
                            startActivity(Intent(this@PdfGalleryOnClickActivity, AudioBookPlayerActivity::class.java).apply {
                                this.putExtra("uri", audiobook.absolutePath)
                                this.putExtra("title", "${fileNameWithoutExtension}-1")
                                this.putExtra("author", "Author")
                            })
                        }
                    }

                    override fun onError(utteranceId: String?) {
                        Log.d("pdf-to-audio", "error")
                        runOnUiThread {
                            Toast.makeText(this@PdfGalleryOnClickActivity, "There was an error in converting the pdf file to audiobook", Toast.LENGTH_SHORT).show()
                        }
                        file.delete()
                        progressDialog.dismiss()
                    }

                })

                // Example: 8000 characters with a step of 3500 give three chunks, covering
                // characters 0 to 3499, 3500 to 6999 and 7000 to 7999.
                val step = 3500

                // Split the text into chunks of at most `step` characters
                while (i < text.length) {
                    val end = (i + step).coerceAtMost(text.length)
                    val substring = text.substring(i, end)
                    texts.add(substring)
                    i += step
                }

                // Each chunk is synthesized into its own numbered .wav file
                CoroutineScope(Dispatchers.Main).launch {
                    texts.forEach { chunk ->
                        CoroutineScope(Dispatchers.Main).launch {
                            // Each block reads chunkNumber to name its file and then raises it.
                            // Blocks on the main dispatcher run one at a time, so every chunk gets
                            // its own number. Example: Report.pdf with three chunks writes
                            // Report-1.wav, Report-2.wav and Report-3.wav.
                            mAudioFilename = "${getExternalFilesDir(Environment.DIRECTORY_MUSIC)}/${fileName}-${chunkNumber}.wav".replace(".pdf", "")
                            file = File(mAudioFilename)
                            // synthesizeToFile queues the request and returns at once; the file is
                            // complete only when onDone reports it.
                            tts.synthesizeToFile(chunk, null, file, mUtteranceID)
                            println("######### variable must be always first")
                            println("######### variable i is ${chunk.length}")
                            println("######### variable i is $chunkNumber")
                            chunkNumber++
                        }
                    }
                }
            } else {
                println("Initialization failed")
            }
        }
    }

    private suspend fun synthesizeToFile(text: String, file: File) {
        tts.synthesizeToFile(text, null, file, mUtteranceID)
    }

    private fun saveToAudioFile(mAudioFilename: String, text: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            println("###### the new way")
            tts.synthesizeToFile(text, null, File(mAudioFilename), mUtteranceID)
            println("####### saved to.. $mAudioFilename")
            Toast.makeText(this, "Saved to $mAudioFilename", Toast.LENGTH_LONG).show()
        } else {
            println("###### the old way")
            val map = HashMap<String, String>()
            map[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = mUtteranceID
            tts.synthesizeToFile(text, map, mAudioFilename)
            Toast.makeText(this, "Saved to $mAudioFilename", Toast.LENGTH_LONG).show()
        }
    }




    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation just closes the screen.
        if(item.itemId==android.R.id.home)
            finish()

        return super.onOptionsItemSelected(item)
    }
}
