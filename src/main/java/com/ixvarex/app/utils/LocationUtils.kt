/*
 * Offers two location helpers. One reports whether the GPS or network provider is on. The other
 * asks the Play services settings client whether device settings meet a given LocationRequest.
 */
package com.ixvarex.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task

@SuppressLint("StaticFieldLeak")
object LocationUtils {

    fun isLocationEnabled(context: Context):Boolean{
        val locationManager : LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Gives true if either provider is enabled, and false only when both are off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun turnOnLocationSettings(context: Context,locationRequest : LocationRequest):Task<LocationSettingsResponse>{
        val builder : LocationSettingsRequest.Builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client : SettingsClient = LocationServices.getSettingsClient(context)
        // The check runs asynchronously, so the caller reads success or failure from the returned
        // Task.
        return client.checkLocationSettings(builder.build())
    }

}
