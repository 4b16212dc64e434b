/*
 * Runs the cloud text recognizer, language identification and speech synthesis classes on input
 * built inside the tests and checks what each returns. The result helper subscribes to a task's
 * success listener, then alternately sleeps and idles the main looper until a value arrives. The
 * text test draws on a real bitmap, which needs native graphics mode, and the speech test compares
 * the audio sizes for a short and a long text.
 */
package com.ixvarex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.text.FirebaseVisionCloudTextRecognizerOptions
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The stand-ins for cloud OCR, language identification and Azure speech, on input made here. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StandInRecognitionTest {
    /** The task's result as its success listener gets it on the main looper. */
    private fun <T> result(task: Task<T>): T? {
        var value: T? = null
        task.addOnSuccessListener { value = it }
        var tries = 0
        // Polls at most 500 times with 20 ms sleeps, about ten seconds, and returns null if no
        // value arrives; a null result is treated the same as no result.
        while (value == null && tries++ < 500) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return value
    }

    @Test
    fun cloudTextRecognizerReadsPrintedWords() {
        // Black text, 72 pixels high with its baseline 130 pixels down, fits inside the 900 by 200
        // image, so the whole line can be read.
        val bitmap = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawText("READ THIS PAGE 42", 40f, 130f, Paint().apply { textSize = 72f; color = Color.BLACK })
        }
        val options = FirebaseVisionCloudTextRecognizerOptions.Builder().setLanguageHints(listOf("en", "hi")).build()
        val recognizer = FirebaseVision.getInstance().getCloudTextRecognizer(options)
        // The recognized text must match the drawn string exactly.
        assertEquals("READ THIS PAGE 42", result(recognizer.processImage(FirebaseVisionImage.fromBitmap(bitmap)))!!.text)
    }

    @Test
    fun languageIdentifiedFromScriptAndWords() {
        val identifier = LanguageIdentification.getClient()
        val texts = listOf("नमस्ते दुनिया", "مرحبا بالعالم", "The book is on the table", "Le livre est sur la table", "12 345")
        // Devanagari script gives hi and Arabic script gives ar; the two Latin sentences are told
        // apart by their words; digits alone give und.
        assertEquals(listOf("hi", "ar", "en", "fr", "und"), texts.map { result(identifier.identifyLanguage(it)) })
    }

    @Test
    fun speakSsmlGivesLongerAudioForLongerText() {
        val synthesizer = SpeechSynthesizer(SpeechConfig.fromSubscription("key", "region"))
        // Wraps the text in an SSML voice element; every call must complete synthesis before its
        // audio is returned.
        fun audio(text: String) = synthesizer.SpeakSsml("<speak version='1.0'><voice name='v'>$text</voice></speak>")
            .also { assertEquals(ResultReason.SynthesizingAudioCompleted, it.reason) }.audioData
        val short = audio("Hello")
        // "&amp;" is the XML escape for an ampersand inside SSML.
        val long = audio("Hello, this sentence is a good deal longer &amp; slower.")
        // The audio begins with a RIFF header.
        assertEquals("RIFF", String(short, 0, 4))
        // The longer sentence must give more than twice as many bytes of audio as the short one.
        assertTrue(long.size > 2 * short.size)
    }
}
