/*
 * Numbers the four split modes whose codes TextHelper.splitText matches on.
 */
package com.ixvarex.app.utils

enum class MODES(val code:Int) {
    PAGE(1),
    PARAGRAPH(2),
    CHARACTER(3),
    WORD(4)
}
