/*
 * Sets up the Robolectric device that every run shares and shadows the services Robolectric does
 * not provide: text-to-speech engines, Play services location, geocoding and Crashlytics
 * collection. HostDevices.install registers the network, the engine services and the recognizer
 * activity with the shadow package manager and picks the default engine. HostSpeechEngine looks up
 * those same registered services each time a TextToSpeech is built, so install has to run before
 * any is made. PlayServicesLocation and PlacesGeocoder answer from the shadow LocationManager and
 * a places file, which lets tests drive location only through simulateLocation.
 */
package com.ixvarex.app

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.ServiceInfo
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.text.TextUtils
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Locale
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowTextToSpeech

/* The host's devices and services, shadows that robolectric.properties gives every run and test. */

/**
 * The device as TestMyApplication sets it up for every run and test: a network that reaches the internet (a run
 * takes it away with ShadowConnectivityManager), the speech engines of [HostSpeechEngine], installed, the first one
 * the default, and a speech recognizer, an activity that answers RecognizerIntent.ACTION_RECOGNIZE_SPEECH (a run
 * gives what was said as its result).
 */
object HostDevices {
    /**
     * The same package name as the first speech engine, so a recognizer activity and an engine
     * service are both registered under it.
     */
    const val RECOGNIZER = "org.example.speech.clear"

    fun install(context: Context) {
        // Cleared on every install so made lists only the engines built during the current test.
        HostSpeechEngine.made.clear()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities are attached to the active network, so code checking for internet sees
        // a Wi-Fi connection that reaches it.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)

        val packages = shadowOf(context.packageManager)
        for ((engine, label) in HostSpeechEngine.labels) {
            // Each engine becomes a service with its label; the intent filter below on the TTS
            // service action is what lets queryIntentServices find it.
            val service = ServiceInfo().apply {
                packageName = engine; name = "$engine.Engine"; nonLocalizedLabel = label
                applicationInfo = ApplicationInfo().apply { packageName = engine }
            }
            packages.addOrUpdateService(service)
            packages.addIntentFilterForService(ComponentName(engine, service.name),
                IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        // labels is a linkedMapOf, so the first key is always the clear engine, and that engine
        // becomes the default synthesizer.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.TTS_DEFAULT_SYNTH, HostSpeechEngine.labels.keys.first())

        val recognizer = ComponentName(RECOGNIZER, "$RECOGNIZER.Recognizer")
        packages.addActivityIfNotPresent(recognizer)
        // With this filter, an ACTION_RECOGNIZE_SPEECH intent resolves to the recognizer activity
        // instead of finding no handler.
        packages.addIntentFilterForActivity(recognizer, IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }
}

/**
 * The device's speech engines, which Robolectric lacks (its TextToSpeech never reports ready and has no voices): two
 * installed engines with their voices ([HostDevices.install]). An engine reports ready soon after it is made (with no
 * engine installed, it fails to start and has no voices), takes a language it has a voice for once it is ready (before,
 * it ignores it), and, asked to synthesize to a file, writes the text's speech there as WAV audio (the served FreeTTS,
 * through the speech stand-in, which reads English) and then says it is done, or fails.
 */
@Implements(TextToSpeech::class)
class HostSpeechEngine : ShadowTextToSpeech() {
    companion object {
        val labels = linkedMapOf("org.example.speech.clear" to "Clear Speech", "org.example.speech.warm" to "Warm Speech")
        /**
         * Voices and languages per engine; hi-IN is on both, so switching engines keeps Hindi
         * while the English regions differ.
         */
        private val locales = mapOf(
            "org.example.speech.clear" to listOf(Locale.US, Locale.FRANCE, Locale("hi", "IN")),
            "org.example.speech.warm" to listOf(Locale.UK, Locale("en", "IN"), Locale("hi", "IN")))

        /** Every TextToSpeech made since the device was set up, in order. */
        val made = mutableListOf<HostSpeechEngine>()
    }

    /** The engine this TextToSpeech is bound to: the one asked for when installed, else the default; none when neither is. */
    var engine: String? = null
    /**
     * Stays false until the posted init runs, and setLanguage ignores requests until then.
     */
    private var ready = false

    @Implementation
    override fun __constructor__(context: Context, listener: TextToSpeech.OnInitListener?, engine: String?, packageName: String?, useFallback: Boolean) {
        // Calls super first so the base shadow keeps the context and listener that initTts and the
        // utterance callbacks use.
        super.__constructor__(context, listener, engine, packageName, useFallback)
        val installed = context.packageManager.queryIntentServices(Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0)
            .map { it.serviceInfo.packageName }
        // A requested engine is used when installed; otherwise the default, if installed;
        // otherwise null. E.g. asking for the warm engine binds it, but asking for an uninstalled
        // name falls back to the clear engine.
        this.engine = engine?.takeIf { it in installed }
            ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.TTS_DEFAULT_SYNTH).takeIf { it in installed }
        made.add(this)
    }

    /** Ready soon after it is made, or, bound to no engine, fails to start. */
    @Implementation
    override fun initTts(): Int {
        // Posting delivers onInit after the constructor returns, as with a real engine, so callers
        // must wait for the listener before speaking.
        Handler(Looper.getMainLooper()).post {
            ready = engine != null
            onInitListener?.onInit(if (ready) TextToSpeech.SUCCESS else TextToSpeech.ERROR)
        }
        // Returns SUCCESS even when no engine is bound; the failure reaches the caller only
        // through onInit.
        return TextToSpeech.SUCCESS
    }

    @Implementation
    override fun setLanguage(locale: Locale): Int = if (ready) super.setLanguage(locale) else TextToSpeech.LANG_NOT_SUPPORTED

    @Implementation
    override fun getVoices(): Set<Voice>? = engine?.let { name -> locales[name].orEmpty()
        .map { Voice("$name-${it.toLanguageTag()}", it, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()) }.toSet() }

    @Implementation
    fun getAvailableLanguages(): Set<Locale>? = engine?.let { locales[it].orEmpty().toSet() }

    @Implementation
    override fun isLanguageAvailable(locale: Locale): Int {
        // Matches on language first. E.g. en-GB on the clear engine finds only en-US, so the
        // answer is LANG_AVAILABLE; on the warm engine it is LANG_COUNTRY_AVAILABLE. With no
        // engine, the list is empty and the answer is LANG_NOT_SUPPORTED.
        val same = locales[engine].orEmpty().filter { it.language == locale.language }
        return when {
            same.any { it.country == locale.country } -> TextToSpeech.LANG_COUNTRY_AVAILABLE
            same.isNotEmpty() -> TextToSpeech.LANG_AVAILABLE
            else -> TextToSpeech.LANG_NOT_SUPPORTED
        }
    }

    @Implementation
    override fun synthesizeToFile(text: CharSequence, params: Bundle?, file: File, utteranceId: String?): Int {
        super.synthesizeToFile(text, params, file, utteranceId)
        val speech = SpeechSynthesizer(SpeechConfig.fromSubscription("", ""))
            .SpeakSsml("<speak>${TextUtils.htmlEncode(text.toString())}</speak>")
        val spoken = speech.reason == ResultReason.SynthesizingAudioCompleted
        // On failure, the file is deleted so no partial audio is left for the caller to play.
        if (spoken) file.writeBytes(speech.audioData) else file.delete()
        // The result is reported later on the main looper; the method still returns SUCCESS, so
        // synthesis errors arrive only through onError.
        Handler(Looper.getMainLooper()).post {
            utteranceProgressListener?.run { if (spoken) { onStart(utteranceId); onDone(utteranceId) } else onError(utteranceId, TextToSpeech.ERROR_SYNTHESIS) }
        }
        return TextToSpeech.SUCCESS
    }
}

/**
 * The device's Google Play services location, which Robolectric lacks (the real client's calls fail with
 * API_UNAVAILABLE): the fused client and the location-settings check answered from the device's own
 * LocationManager (Robolectric's ShadowLocationManager), as Play services does on a device. The run gives the
 * device a location with ShadowLocationManager.simulateLocation and turns location off with setLocationEnabled.
 */
@Implements(LocationServices::class)
class PlayServicesLocation {
    companion object {
        @JvmStatic @Implementation fun getFusedLocationProviderClient(context: Context) = fused(context)
        @JvmStatic @Implementation fun getFusedLocationProviderClient(activity: Activity) = fused(activity)
        @JvmStatic @Implementation fun getSettingsClient(context: Context) = settings(context)
        @JvmStatic @Implementation fun getSettingsClient(activity: Activity) = settings(activity)

        /**
         * A dynamic proxy that sends every interface call to answer by method name; a call with no
         * arguments passes null, which is replaced with an empty array.
         */
        private fun <T> client(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args ?: arrayOf()) })

        private fun fused(context: Context): FusedLocationProviderClient {
            // The application context's manager is used so the activity and context overloads
            // drive the same LocationManager that tests simulate on.
            val manager = context.applicationContext.getSystemService(LocationManager::class.java)
            // Holds one LocationListener per callback for this client, so removeLocationUpdates
            // can find the listener it has to unregister.
            val listeners = HashMap<Any?, LocationListener>()
            return client(FusedLocationProviderClient::class.java) { name, args ->
                when (name) {
                    "getLastLocation" -> Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    "requestLocationUpdates" -> Tasks.forResult(null).also {
                        // args[0], the request, is ignored; updates always come from GPS with no
                        // minimum time or distance, on the Looper passed in args[2].
                        val callback = args[1] as LocationCallback
                        // getOrPut reuses the listener when the same callback asks again, so a
                        // repeated request never registers it twice.
                        val listener = listeners.getOrPut(callback) { LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) } }
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, args[2] as Looper)
                    }
                    "removeLocationUpdates" -> Tasks.forResult(null).also { listeners.remove(args[0])?.let(manager::removeUpdates) }
                    else -> throw UnsupportedOperationException(name)
                }
            }
        }

        /** Passes when location is on; otherwise fails with the resolution that asks the user to turn it on. */
        private fun settings(context: Context) = client(SettingsClient::class.java) { _, _ ->
            if (context.getSystemService(LocationManager::class.java).isProviderEnabled(LocationManager.GPS_PROVIDER)) Tasks.forResult(null)
            else Tasks.forException<Any>(ResolvableApiException(Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null,
                PendingIntent.getActivity(context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE))))
        }
    }
}

/**
 * The device's geocoding service: the places of the Places stand-in's data file, the nearest one for a location
 * (its street address) and those whose name holds the searched words for a name; `down` fails it as an unreachable
 * service does.
 */
@Implements(Geocoder::class)
class PlacesGeocoder {
    /**
     * Shared by all geocoders and never reset here, so a test that sets it must clear it again.
     */
    companion object { var down = false }
    /**
     * Each Geocoder reads the file once, from a path relative to the working directory the tests
     * run in.
     */
    private val places = JsonParser.parseString(File("stubs/data/places.json").readText()).asJsonArray.map { it.asJsonObject }

    private fun address(place: JsonObject, line: String) = Address(Locale.getDefault()).apply {
        featureName = place["name"].asString
        setAddressLine(0, line)
        latitude = place["lat"].asDouble
        longitude = place["lng"].asDouble
    }

    @Implementation fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> {
        if (down) throw IOException("Service not Available")
        // distanceBetween writes its result into metres[0], which is read right after each call,
        // so one buffer serves the whole sort.
        val metres = FloatArray(1)
        // Nearest first, then at most max places; each address line is the place's vicinity.
        return places.sortedBy { Location.distanceBetween(lat, lng, it["lat"].asDouble, it["lng"].asDouble, metres); metres[0] }
            .take(max).map { address(it, it["vicinity"].asString) }
    }

    @Implementation fun getFromLocationName(name: String, max: Int): List<Address> {
        if (down) throw IOException("Service not Available")
        // A case-insensitive substring match on the whole search text, e.g. "park" finds "City
        // Park"; the address line is the name, a comma and the vicinity.
        return places.filter { it["name"].asString.contains(name, ignoreCase = true) }.take(max)
            .map { address(it, it["name"].asString + ", " + it["vicinity"].asString) }
    }
}

/**
 * The host keeps Firebase collection off (TestMyApplication): the old home's switch-on for a signed-in user would
 * have Crashlytics fetch its settings from its servers.
 */
@Implements(FirebaseCrashlytics::class)
class ShadowCrashlyticsOff {
    @Implementation
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {}
}
