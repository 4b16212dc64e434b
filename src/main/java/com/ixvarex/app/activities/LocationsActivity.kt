/*
 * Asks for location permission and fetches the last known device position into
 * currentLat/currentLong. It then geocodes the search field and fills a ListView with the results.
 * Two lists, addresses and locationsArray, are cleared and refilled together on each search, so a
 * tapped row's position indexes the matching Address. Control can leave the activity and come
 * back. A permission prompt returns through onRequestPermissionsResult, and a location-settings
 * prompt returns through onActivityResult; both call getCurrentLocation again. The first search
 * runs from the location callback, so no results appear before a location reply unless the user
 * searches by hand.
 */
package com.ixvarex.app.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.databinding.ActivityLocationsBinding

import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvarex.app.R
import com.ixvarex.app.utils.LocationUtils
import java.io.IOException
import java.util.Locale

/**
 * Top-level properties assigned in onCreate, so they hold the views of the most recently created
 * instance of this activity.
 */
private var tv_locationNotFound: TextView? = null
private var progressbar_locationResult: ProgressBar? = null


/**
 * Request codes that tell the permission answer apart from the location-settings prompt result.
 */
private val RC_LOCATION_REQUEST = 1000
private val RC_getCurrentLocation = 2000

/**
 * Finds the place the user searched for (MapsFragment's "searched_location") by name with the geocoder and lists
 * the results with their distance from the current location, nearest first; a tapped result is walked to in Maps.
 */
@Suppress("DEPRECATION")
class LocationsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLocationsBinding
    /**
     * Row labels shown by the adapter, kept index-aligned with addresses below.
     */
    private val locationsArray = ArrayList<String>()
    private val addresses = ArrayList<Address>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_locationNotFound = binding.tvLocationNotFound
        progressbar_locationResult = binding.progressBarLocationsResult
        // Prefills the field with the search passed by the caller; a missing extra gives an empty
        // field.
        binding.editTextLocationActivity.setText(intent.getStringExtra("searched_location") ?: "")

        adapter = ArrayAdapter(this, R.layout.list_item, locationsArray)
        binding.listViewLocation.adapter = adapter
        binding.listViewLocation.setOnItemClickListener { _, _, position, _ ->
            goLat = addresses[position].latitude
            goLng = addresses[position].longitude
            navigate()
        }
        binding.imageButtonLocationActivity.setOnClickListener { searchLocation() }
        binding.editTextLocationActivity.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) searchLocation()
            // Returning false reports the action as unhandled, so the keyboard's default behaviour
            // still runs after the search.
            false
        }

        // Both fine and coarse permissions must already be granted; otherwise both are requested
        // and the answer arrives in onRequestPermissionsResult.
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) && checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            getCurrentLocation()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION), RC_LOCATION_REQUEST)
        }
    }

    /** The distances are measured from the current location: with location off, the user is asked to turn it on. */
    private fun getCurrentLocation() {
        val locationRequest = LocationRequest.create().apply { priority = LocationRequest.PRIORITY_HIGH_ACCURACY }
        if (!LocationUtils.isLocationEnabled(this)) {
            // When the settings check succeeds, the method calls itself again. A resolvable
            // failure shows the system dialog, whose answer comes back through onActivityResult
            // with RC_getCurrentLocation.
            LocationUtils.turnOnLocationSettings(this, locationRequest)
                .addOnSuccessListener { getCurrentLocation() }
                .addOnFailureListener { e -> if (e is ResolvableApiException) e.startResolutionForResult(this, RC_getCurrentLocation) }
            return
        }
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    currentLat = location.latitude
                    currentLong = location.longitude
                }
                searchLocation()
            }
            .addOnFailureListener {
                // On failure no automatic search runs; the user can still search with the button
                // or the keyboard.
                Toast.makeText(this, resources.getString(R.string.failed_to_get_location), Toast.LENGTH_SHORT).show()
                FirebaseCrashlytics.getInstance().recordException(it)
            }
    }

    /** An empty field is refused as the other forms do; otherwise the geocoder's places are listed, nearest first. */
    private fun searchLocation() {
        val searched = binding.editTextLocationActivity.text.toString().trim()
        // Both lists are cleared first, so a refused or failed search leaves an empty list rather
        // than the previous results.
        locationsArray.clear()
        addresses.clear()
        tv_locationNotFound!!.visibility = View.GONE
        if (searched.isEmpty()) {
            binding.editTextLocationActivity.error = getString(R.string.enter_a_place)
            progressbar_locationResult!!.visibility = View.GONE
            adapter.notifyDataSetChanged()
            return
        }
        progressbar_locationResult!!.visibility = View.VISIBLE
        try {
            // getFromLocationName is the synchronous form and returns at most 10 matches; a null
            // result is treated as none.
            val found = Geocoder(this, Locale.getDefault()).getFromLocationName(searched, 10) ?: emptyList()
            // One reused output array: distanceBetween writes metres into results[0], which is
            // copied into the pair before the next call overwrites it.
            val results = FloatArray(1)
            found.map { address ->
                Location.distanceBetween(currentLat, currentLong, address.latitude, address.longitude, results)
                address to results[0]
            }.sortedBy { it.second }.forEach { (address, distance) ->
                addresses.add(address)
                // Example: 1534.2 metres becomes 1534.2 / 1000 = 1.53, shown as "[1.53km]";
                // Locale.US keeps the decimal separator a dot.
                locationsArray.add("${address.getAddressLine(0)} [${String.format(Locale.US, "%.2f", distance / 1000.0f)}km]")
            }
        } catch (e: IOException) {
            // An IOException from the geocoder is recorded and reported, and the list stays empty.
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(this, resources.getString(R.string.error_getting_location_try_again), Toast.LENGTH_SHORT).show()
        }
        adapter.notifyDataSetChanged()
        progressbar_locationResult!!.visibility = View.GONE
        // The not-found text shows for any empty result, including after a geocoder error.
        if (locationsArray.isEmpty()) tv_locationNotFound!!.visibility = View.VISIBLE
    }

    /** Walking directions to goLat/goLng in the Maps app, as PlacesActivity sends them. */
    private fun navigate() {
        try {
            // Confirms the Maps package is installed before sending an intent bound to it.
            packageManager.getApplicationInfo("com.google.android.apps.maps", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Toast.makeText(this, resources.getString(R.string.google_map_not_installed), Toast.LENGTH_SHORT).show()
            return
        }
        // mode=w requests walking directions to the tapped result's coordinates.
        val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$goLat,$goLng&mode=w"))
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a full grant of every requested permission fetches the location; after a denial the
        // list stays empty until the user searches by hand.
        if (requestCode == RC_LOCATION_REQUEST && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }) getCurrentLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Continues only when the user accepts the location-settings prompt; a cancel does
        // nothing.
        if (requestCode == RC_getCurrentLocation && resultCode == RESULT_OK) getCurrentLocation()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this activity and returns to the previous screen.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    private fun checkPermission(permission: String) =
        ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}
