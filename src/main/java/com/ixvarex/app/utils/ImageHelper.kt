/*
 * Loads images through a content resolver and shrinks bitmaps by whole powers of two or by exact
 * scaling, keeping their aspect ratio.
 */
package com.ixvarex.app.utils

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

object ImageHelper {
    private const val IMAGE_MAX_SIDE_LENGTH = 1280

    /** Decodes the image at uri, subsampled so that its longer side stays near IMAGE_MAX_SIDE_LENGTH. */
    fun loadSizeLimitedBitmapFromUri(imageUri: Uri, contentResolver: ContentResolver): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, options) }
        var sample = 1
        // The sample doubles while halving the longer side again would still leave at least 1280.
        // For a 4000×3000 image, 4000/2 = 2000 passes, so sample becomes 2; 4000/4 = 1000 stops
        // it, and the result decodes at 2000×1500.
        while (maxOf(options.outWidth, options.outHeight) / (sample * 2) >= IMAGE_MAX_SIDE_LENGTH) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** The bitmap scaled down so that its longer side is at most maxSize, keeping its ratio. */
    fun scaleDown(bitmap: Bitmap, maxSize: Float, filter: Boolean): Bitmap {
        // The smaller of the two ratios bounds both sides. For 2560×1440 and a maxSize of 1280,
        // min(0.5, 0.89) = 0.5 gives 1280×720.
        val ratio = minOf(maxSize / bitmap.width, maxSize / bitmap.height)
        // A bitmap that already fits is returned as the same instance, not a copy.
        if (ratio >= 1f) return bitmap
        val width = Math.round(ratio * bitmap.width)
        val height = Math.round(ratio * bitmap.height)
        return Bitmap.createScaledBitmap(bitmap, width, height, filter)
    }
}
