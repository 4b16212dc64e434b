/*
 * Stand-in for Firebase ML Vision's entry point (com.google.firebase:firebase-ml-vision): that library is not
 * served, and its cloud text recognizer is a Google server. It hands out the recognizer of
 * text/FirebaseVisionTextRecognizer.kt, which reads the image with the served tess4j and Debian's tesseract.
 */
package com.google.firebase.ml.vision

import com.google.firebase.ml.vision.text.FirebaseVisionCloudTextRecognizerOptions
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer

class FirebaseVision private constructor() {

    /** A recognizer with the default options (no language hints: English). */
    val cloudTextRecognizer: FirebaseVisionTextRecognizer
        get() = getCloudTextRecognizer(FirebaseVisionCloudTextRecognizerOptions.Builder().build())

    /** The on-device recognizer: the same reading, but an image with no text gives empty text. */
    val onDeviceTextRecognizer: FirebaseVisionTextRecognizer
        get() = FirebaseVisionTextRecognizer(FirebaseVisionCloudTextRecognizerOptions.Builder().build(), onDevice = true)

    fun getCloudTextRecognizer(options: FirebaseVisionCloudTextRecognizerOptions) =
        FirebaseVisionTextRecognizer(options)

    companion object {
        private val instance = FirebaseVision()

        @JvmStatic
        fun getInstance() = instance
    }
}
