/*
 * Stand-in for Firebase ML Vision's cloud text recognizer (com.google.firebase:firebase-ml-vision): the library is
 * not served and the recognizer is a Google server. This one does the OCR on the machine with the served tess4j
 * and Debian's tesseract (packages tesseract-ocr, tesseract-ocr-eng; data in /usr/share/tesseract-ocr/5/tessdata,
 * or $TESSDATA_PREFIX): it copies the image's pixels into a java.awt BufferedImage, reads it with
 * Tesseract.doOCR on a worker thread, and completes the returned Task, whose listeners run on the main thread.
 * The language hints choose tesseract's languages among those installed (English when none is). As the cloud
 * service does, an image with no text fails the task; the on-device recognizer answers it with empty text.
 */
package com.google.firebase.ml.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import java.awt.image.BufferedImage
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import net.sourceforge.tess4j.Tesseract

/**
 * Only language hints are kept; Firebase's builder also sets the model type (sparse or dense) and
 * certificate fingerprint matching.
 */
class FirebaseVisionCloudTextRecognizerOptions private constructor(val languageHints: List<String>) {

    class Builder {
        private var languageHints: List<String> = emptyList()

        fun setLanguageHints(languageHints: List<String>) = apply { this.languageHints = languageHints }

        fun build() = FirebaseVisionCloudTextRecognizerOptions(languageHints)
    }
}

/**
 * Only the whole text is kept; Firebase's FirebaseVisionText also gives getTextBlocks(), with
 * lines, elements and their bounding boxes.
 */
class FirebaseVisionText(val text: String)

/**
 * There is no close() here, unlike Firebase's recognizer, which is Closeable.
 */
class FirebaseVisionTextRecognizer(private val options: FirebaseVisionCloudTextRecognizerOptions, private val onDevice: Boolean = false) {

    fun processImage(image: FirebaseVisionImage): Task<FirebaseVisionText> {
        val bitmap = image.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val picture = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_RGB)
        picture.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)
        val source = TaskCompletionSource<FirebaseVisionText>()
        worker.execute {
            try {
                val tesseract = Tesseract().apply { setDatapath(dataPath); setLanguage(languages()) }
                val text = tesseract.doOCR(picture).trim()
                // as the cloud service: an image without text fails the task (no text annotation comes back)
                if (text.isEmpty() && !onDevice) source.setException(IllegalStateException("Internal error: no text annotation"))
                else source.setResult(FirebaseVisionText(text))
            } catch (e: Exception) {
                source.setException(e)
            } catch (e: UnsatisfiedLinkError) {
                source.setException(IllegalStateException("libtesseract not found", e))
            }
        }
        return source.task
    }

    /** The hinted languages that tesseract has data for, as "eng+hin". */
    private fun languages(): String {
        val installed = options.languageHints.map { Locale(it).isO3Language }
            .filter { File(dataPath, "$it.traineddata").exists() }
        return installed.ifEmpty { listOf("eng") }.joinToString("+")
    }

    companion object {
        private val dataPath = System.getenv("TESSDATA_PREFIX") ?: "/usr/share/tesseract-ocr/5/tessdata"
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "ocr").apply { isDaemon = true } }

        init {
            // JNA looks for libtesseract in Debian's multiarch folder (its own guess misses it on arm64)
            if (System.getProperty("jna.library.path") == null) {
                val arch = System.getProperty("os.arch").let { if (it == "amd64") "x86_64" else it }
                System.setProperty("jna.library.path", "/usr/lib/$arch-linux-gnu")
            }
        }
    }
}
