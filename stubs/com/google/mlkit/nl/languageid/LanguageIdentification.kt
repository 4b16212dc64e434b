/*
 * Stand-in for ML Kit language identification (com.google.mlkit.nl.languageid): the served client
 * (play-services-mlkit-language-id) runs its model inside Google Play services, which the JVM does not have.
 * This one identifies from the text itself: the script most of its letters are written in names the language
 * (Devanagari "hi", Arabic "ar", Cyrillic "ru", Han "zh", kana "ja", ...); Latin-script text is matched against
 * common words of English, French, Spanish, German, Italian and Portuguese. "und" when nothing fits (no letters,
 * or Latin text with none of those words).
 */
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.Character.UnicodeScript

/**
 * ML Kit also has getClient(LanguageIdentificationOptions) to set a confidence threshold; this
 * stub has none.
 */
object LanguageIdentification {
    @JvmStatic
    fun getClient() = LanguageIdentifier()
}

/**
 * Unlike ML Kit's client, this one has no identifyPossibleLanguages or close().
 */
class LanguageIdentifier internal constructor() {

    /**
     * The task is already complete when returned; ML Kit runs its model on a background thread and
     * completes the task later.
     */
    fun identifyLanguage(text: String): Task<String> = Tasks.forResult(identify(text))

    private fun identify(text: String): String {
        val scripts = text.filter { it.isLetter() }.groupingBy { UnicodeScript.of(it.code) }.eachCount()
        val script = scripts.maxByOrNull { it.value }?.key ?: return UNDETERMINED
        if (script == UnicodeScript.HAN && (UnicodeScript.HIRAGANA in scripts || UnicodeScript.KATAKANA in scripts)) {
            return "ja"
        }
        if (script != UnicodeScript.LATIN) return SCRIPTS[script] ?: UNDETERMINED
        val words = text.lowercase().split(Regex("[^\\p{L}]+"))
        val scores = COMMON_WORDS.mapValues { (_, common) -> words.count { it in common } }
        val best = scores.maxByOrNull { it.value }!!
        return if (best.value > 0 && scores.values.count { it == best.value } == 1) best.key else UNDETERMINED
    }

    private companion object {
        const val UNDETERMINED = "und"

        val SCRIPTS = mapOf(
            UnicodeScript.DEVANAGARI to "hi", UnicodeScript.BENGALI to "bn", UnicodeScript.GURMUKHI to "pa",
            UnicodeScript.GUJARATI to "gu", UnicodeScript.TAMIL to "ta", UnicodeScript.TELUGU to "te",
            UnicodeScript.KANNADA to "kn", UnicodeScript.MALAYALAM to "ml", UnicodeScript.ARABIC to "ar",
            UnicodeScript.CYRILLIC to "ru", UnicodeScript.GREEK to "el", UnicodeScript.HEBREW to "he",
            UnicodeScript.THAI to "th", UnicodeScript.HANGUL to "ko", UnicodeScript.HAN to "zh",
            UnicodeScript.HIRAGANA to "ja", UnicodeScript.KATAKANA to "ja", UnicodeScript.GEORGIAN to "ka",
        )

        val COMMON_WORDS = mapOf(
            "en" to "the and is are was of to in that it this with for you not have on be",
            "fr" to "le la les et est des une du que pas pour dans il elle nous sur au ce je",
            "es" to "el los las y es del una por que con para como pero su al está muy",
            "de" to "der die das und ist nicht ein eine ich mit zu den von sie auf",
            "it" to "il lo gli e è di che non una per con sono della del un",
            "pt" to "o os as e é do da não uma com para que em um no na",
        ).mapValues { it.value.split(" ").toSet() }
    }
}
