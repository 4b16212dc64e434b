package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer

/**
 * One synthesizer and config are built per call, and closed once it has spoken.
 */
class NaturalTTSClient(
    subscriptionKey: String,
    serviceRegion: String,
    context: Context,
    speakingRate: String,
    pitch: String
) {
    private val subscriptionKey = subscriptionKey
    private val serviceRegion = serviceRegion
    private val speakingRate: String = speakingRate
    private val pitch: String = pitch

    private lateinit var sharedPreferences: SharedPreferences;
    private val context = context

    fun synthesizeTextToSpeech(text: String, language: String): String {
        // Preferences are reread on every call, so a changed voice applies to the next synthesis.
        sharedPreferences = context.getSharedPreferences("IxvarexPreference", Context.MODE_PRIVATE);
        val config = SpeechConfig.fromSubscription(subscriptionKey, serviceRegion)
        val synthesizer = SpeechSynthesizer(config)
        val voiceName =
            sharedPreferences.getString("inHouseEngineVoice", "en-IN-PrabhatNeural");

        // Pitch values are compared as strings to pick an SSML prosody pitch level
        val pitchValue = when {
                // Comparison is by characters, not numbers; each range includes its top.
                pitch.compareTo("0.5") <= 0 -> {
                    "x-low"
                }

                pitch.compareTo("0.5") > 0 && pitch.compareTo("0.8") <= 0 -> {
                    "low"
                }

                pitch.compareTo("0.8") > 0 && pitch.compareTo("1.0") <= 0 -> {
                    "medium"
                }

                pitch.compareTo("1.0") > 0 && pitch <= "1.5" -> {
                    "high"
                }

                pitch.compareTo("1.5") > 0 && pitch < "2.0" -> {
                    "x-high"
                }

                // Only "2.0" closes its range inclusively; "2.00" still reaches "default".
                pitch == "2.0" -> {
                    "x-high"
                }

                else -> {
                    "default"
                }
            }

        println("######## the pitch value recived is $pitch")
        println("######## the pitch value recived is and value $pitchValue")
        // Escape XML special characters so the text cannot break or alter the SSML document
        val escapedText = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val result = synthesizer.SpeakSsml("""<speak version='1.0' xmlns='http://www.w3.org/2001/10/synthesis' xml:lang='$language'><voice name='$voiceName'>  <prosody rate="$speakingRate" pitch="$pitchValue">$escapedText</prosody></voice></speak>""".trimIndent())
        synthesizer.close()
        config.close()
        // Failure returns a plain message in the same String type as audio.
        return if (result.reason == ResultReason.SynthesizingAudioCompleted) {
            // The audio bytes in Base64
            Base64.encodeToString(result.audioData, Base64.NO_WRAP)
        } else {
            "Error synthesizing text to speech"
        }
    }

}
