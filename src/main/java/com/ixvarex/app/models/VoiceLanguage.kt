/*
 * Pairs a language's display name and tag with a mutable selection flag.
 */
package com.ixvarex.app.models

data class VoiceLanguage(
    val languageName : String,
    val languageTag : String,
    var isSelected : Boolean = false
)
