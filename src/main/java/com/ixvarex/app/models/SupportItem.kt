/*
 * Describes one support entry: icon, heading, description, an Activity class to open, and a
 * background color string.
 */
package com.ixvarex.app.models

import android.app.Activity
import android.graphics.drawable.Drawable

data class SupportItem(
    val icon: Drawable,
    val heading: String,
    val description: String,
    val activity: Class<out Activity>,
    val backgroundColor: String
)
