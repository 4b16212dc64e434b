/*
 * Stand-in for the Azure speech SDK's synthesizer (com.microsoft.cognitiveservices.speech, client-sdk): the service
 * is Azure's cloud TTS and the served client's native part runs on Android only. This one speaks on the machine
 * with the served FreeTTS (net.sf.sociaal:freetts, its built-in English voice "kevin16"): SpeakSsml reads the
 * SSML's text (the XML's text content, entities decoded), synthesizes it and returns the audio as a RIFF WAV of
 * 16 kHz 16-bit mono PCM, as Azure's default output format is a RIFF WAV. Voice, rate and pitch are not applied.
 * Invalid SSML, or text with nothing FreeTTS can say (it reads Latin letters and digits), gives Canceled with no
 * audio. The subscription key and region are kept but nothing is sent anywhere.
 */
package com.microsoft.cognitiveservices.speech

import com.sun.speech.freetts.Voice
import com.sun.speech.freetts.audio.NullAudioPlayer
import com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.StringReader
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

class SpeechConfig private constructor(val subscriptionKey: String, val region: String) {
    companion object {
        @JvmStatic
        fun fromSubscription(subscriptionKey: String, region: String) = SpeechConfig(subscriptionKey, region)
    }

    /** Nothing native is held here. */
    fun close() {}
}

/**
 * Only two reasons here; the SDK's ResultReason has many more, among them SynthesizingAudioStarted
 * and the recognition results.
 */
enum class ResultReason { SynthesizingAudioCompleted, Canceled }

class SpeechSynthesisResult(val reason: ResultReason, val audioData: ByteArray)

/**
 * Nothing is played: the SDK's synthesizer built from a config alone also speaks through the
 * default speaker besides returning the audio.
 */
class SpeechSynthesizer(private val config: SpeechConfig) {

    fun SpeakSsml(ssml: String): SpeechSynthesisResult {
        val text = try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(InputSource(StringReader(ssml))).documentElement.textContent.trim()
        } catch (e: Exception) {
            return SpeechSynthesisResult(ResultReason.Canceled, ByteArray(0))
        }
        val pcm = ByteArrayOutputStream()
        val player = object : NullAudioPlayer() {
            override fun write(bytes: ByteArray, offset: Int, size: Int) = true.also { pcm.write(bytes, offset, size) }
        }
        synchronized(voice) {
            voice.audioPlayer = player
            voice.speak(text)
        }
        if (pcm.size() == 0) return SpeechSynthesisResult(ResultReason.Canceled, ByteArray(0))
        val format = player.audioFormat
        val wav = ByteArrayOutputStream()
        val frames = pcm.size().toLong() / format.frameSize
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(pcm.toByteArray()), format, frames),
            AudioFileFormat.Type.WAVE, wav)
        return SpeechSynthesisResult(ResultReason.SynthesizingAudioCompleted, wav.toByteArray())
    }

    /** The shared FreeTTS voice stays allocated for the next synthesizer. */
    fun close() {}

    private companion object {
        val voice: Voice by lazy { KevinVoiceDirectory().voices.first { it.name == "kevin16" }.apply { allocate() } }
    }
}
