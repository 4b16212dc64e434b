/*
 * Splits text by mode code: page and paragraph both split on line breaks, and word splits on
 * single spaces.
 */
package com.ixvarex.app.utils

internal object TextHelper {

    fun splitText(text: String, mode: Int) : Array<String> {
        return when (mode) {
            MODES.PAGE.code -> {
                text.split("\\r?\\n".toRegex()).toTypedArray()
            }
            MODES.PARAGRAPH.code -> {
                text.split("\\r?\\n".toRegex()).toTypedArray()
            }
            MODES.CHARACTER.code -> {
                // Splitting on "" adds an empty string at each end, so "ab" gives "", "a", "b",
                // "".
                text.split("").toTypedArray()
            }
            MODES.WORD.code -> {
                text.split(" ").toTypedArray()
            }
            else -> {
                arrayOf("0")
            }
        }
    }

}
