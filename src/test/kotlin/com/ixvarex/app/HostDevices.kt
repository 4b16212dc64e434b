package com.ixvarex.app

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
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
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/* The host's devices and services, shadows that robolectric.properties gives every run and test. */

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

        private fun <T> client(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args ?: arrayOf()) })

        private fun fused(context: Context): FusedLocationProviderClient {
            val manager = context.applicationContext.getSystemService(LocationManager::class.java)
            val listeners = HashMap<Any?, LocationListener>()
            return client(FusedLocationProviderClient::class.java) { name, args ->
                when (name) {
                    "getLastLocation" -> Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    "requestLocationUpdates" -> Tasks.forResult(null).also {
                        val callback = args[1] as LocationCallback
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
    companion object { var down = false }
    private val places = JsonParser.parseString(File("stubs/data/places.json").readText()).asJsonArray.map { it.asJsonObject }

    private fun address(place: JsonObject, line: String) = Address(Locale.getDefault()).apply {
        featureName = place["name"].asString
        setAddressLine(0, line)
        latitude = place["lat"].asDouble
        longitude = place["lng"].asDouble
    }

    @Implementation fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> {
        if (down) throw IOException("Service not Available")
        val metres = FloatArray(1)
        return places.sortedBy { Location.distanceBetween(lat, lng, it["lat"].asDouble, it["lng"].asDouble, metres); metres[0] }
            .take(max).map { address(it, it["vicinity"].asString) }
    }

    @Implementation fun getFromLocationName(name: String, max: Int): List<Address> {
        if (down) throw IOException("Service not Available")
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
