/*
 * PLAIN stand-in for ML Kit on-device translation (com.google.mlkit.nl.translate): not served, and no served
 * package translates. The "model download" succeeds for any pair of language codes, and translate() gives back
 * the text marked with the target language ("[fr] original text"), so a run can see what was asked for. A blank
 * language code (no language identified) fails both, as no model exists for it.
 */
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.DownloadConditions

object Translation {
    @JvmStatic
    fun getClient(options: TranslatorOptions) = Translator(options)
}

class TranslatorOptions private constructor(val sourceLanguage: String, val targetLanguage: String) {

    class Builder {
        private var sourceLanguage = ""
        private var targetLanguage = ""

        fun setSourceLanguage(sourceLanguage: String) = apply { this.sourceLanguage = sourceLanguage }

        fun setTargetLanguage(targetLanguage: String) = apply { this.targetLanguage = targetLanguage }

        fun build() = TranslatorOptions(sourceLanguage, targetLanguage)
    }
}

class Translator internal constructor(private val options: TranslatorOptions) {

    /**
     * The conditions are ignored and the task is already complete; ML Kit downloads the model in
     * the background and honours conditions such as Wi-Fi only.
     */
    fun downloadModelIfNeeded(conditions: DownloadConditions): Task<Void?> =
        if (hasModel()) Tasks.forResult(null) else Tasks.forException(noModel())

    fun translate(text: String): Task<String> =
        if (hasModel()) Tasks.forResult("[${options.targetLanguage}] $text") else Tasks.forException(noModel())

    private fun hasModel() = options.sourceLanguage.isNotBlank() && options.targetLanguage.isNotBlank()

    private fun noModel() =
        IllegalArgumentException("No translation model for ${options.sourceLanguage} -> ${options.targetLanguage}")
}
