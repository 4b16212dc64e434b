/*
 * Stand-in for Firebase ML Vision's image and its metadata (com.google.firebase:firebase-ml-vision, not served).
 * The image is an Android Bitmap: given as is, decoded from a content or file URI, or decoded from a camera
 * image's JPEG plane (what CameraX's ImageCapture hands out) and turned upright by the given rotation. The text
 * recognizer reads its pixels.
 */
package com.google.firebase.ml.vision.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.media.Image
import android.net.Uri
import java.io.IOException

class FirebaseVisionImage private constructor(val bitmap: Bitmap) {

    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap) = FirebaseVisionImage(bitmap)

        @JvmStatic
        @Throws(IOException::class)
        fun fromFilePath(context: Context, uri: Uri): FirebaseVisionImage {
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            return FirebaseVisionImage(bitmap ?: throw IOException("Not an image: $uri"))
        }

        /** [rotation] is one of [FirebaseVisionImageMetadata]'s ROTATION_ constants. */
        @JvmStatic
        fun fromMediaImage(image: Image, rotation: Int): FirebaseVisionImage {
            // YUV_420_888 frames, which ML Vision also reads, are refused here.
            require(image.format == ImageFormat.JPEG) { "Only JPEG camera images are read" }
            val buffer = image.planes[0].buffer.duplicate()
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            val matrix = Matrix().apply { postRotate(90f * rotation) }
            return FirebaseVisionImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true))
        }
    }
}

class FirebaseVisionImageMetadata private constructor() {
    companion object {
        const val ROTATION_0 = 0
        const val ROTATION_90 = 1
        const val ROTATION_180 = 2
        const val ROTATION_270 = 3
    }
}
