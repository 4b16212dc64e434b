/*
 * Receives the fused location updates requested by MapsFragment.getLocation and debounces them on
 * the fragment's handler. It then reverse-geocodes the newest fix to one address line and writes
 * the coordinates under Users/user_id/"Lat lan" in the Firebase database. It shows the address as
 * a toast and in a dialog, speaks it when the fragment's own TextToSpeech is in use, and
 * re-enables both buttons. Updates are removed only after this succeeds.
 */
package com.ixvarex.app.fragments

import android.location.Geocoder
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.ixvarex.app.R
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DatabaseReference

import java.io.IOException
import java.util.Locale

/**
 * Handles fused location updates for MapsFragment. Each non-null fix posts a task to the
 * fragment's main handler with a 2000 ms delay, in place of one still waiting there.
 */
class MapsLocationCallback(private var fragment: MapsFragment) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        for (location in locationResult.locations) {
            // Every non-null fix in a batch replaces the task still waiting, so only the last one
            // in the batch survives.
            if (location == null) continue
            // Updates are removed only when a posted task finishes, so a fix arriving within the
            // delay replaces the task still waiting: one lookup, with the newest fix.
            fragment.handler.removeCallbacksAndMessages(null)
            fragment.handler.postDelayed({

                val alertLayout: View = fragment.layoutInflater.inflate(
                    R.layout.current_location_toast,
                    fragment.view!!.findViewById<ViewGroup>(R.id.location_view_toast)
                )
                val textViewLocation: TextView =
                    alertLayout.findViewById(R.id.location_text_view)

                try {
                    val myRef: DatabaseReference = fragment.database.reference
                    val geocoder =
                        Geocoder(fragment.requireActivity(), Locale.getDefault())
                    val addresses =
                        geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    // Null when the geocoder returns no address. The coordinates are still saved,
                    // but no address dialog is shown.
                    val address = addresses?.firstOrNull()?.getAddressLine(0)
                    textViewLocation.text = address
                    val childRef = myRef.child("Users").child(fragment.user_id).child("Lat lan")
                    // Example: latitude 12.5 and longitude 77.25 are stored as "12.5--77.25".
                    childRef.setValue("${location.latitude}--${location.longitude}")
                    Toast.makeText(fragment.requireActivity(), address, Toast.LENGTH_LONG).show()
                    fragment.gettingYourLocationDialog.dismiss()
                    if (address != null) {
                        fragment.locationDialog(address)
                    }

                    fragment.requireView().findViewById<ImageButton>(R.id.floating_location_button).isEnabled = true
                    fragment.view!!.findViewById<ImageButton>(R.id.image_button_nearby_places).isEnabled = true
                    if (!fragment.is_talkBackOn) {
                        // Spoken only when the fragment created its own TextToSpeech. QUEUE_FLUSH
                        // drops any speech still queued.
                        fragment.tts.speak(
                            fragment.getString(R.string.you_are_at) + address,
                            TextToSpeech.QUEUE_FLUSH,
                            null, ""
                        )
                    }
                    //remove location updates
                    fragment.fusedLocationProviderClient.removeLocationUpdates(this)
                } catch (e: IOException) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    fragment.view!!.findViewById<ImageButton>(R.id.floating_location_button).isEnabled = true
                    Toast.makeText(fragment.requireActivity(), fragment.resources.getString(R.string.error_getting_location_try_again), Toast.LENGTH_SHORT).show()
                }

            }, 2000)
        }
    }
}
