/*
 * Finds places of a chosen kind near the device and lists them by distance, each row showing a
 * name and a distance in kilometres. Tapping a row starts walking navigation in the Maps app. The
 * chain runs as follows: onCreate checks the location permissions, getCurrentLocation takes the
 * last known location or asks for fresh updates, PlaceTask downloads the nearby-search JSON and
 * counts the call in Firebase for the month, and ParserTask turns the JSON into rows. The tasks
 * are nested classes with no reference to the activity. So the position, list, adapter, views,
 * database and user ID they need are kept in the file-level variables. Back may first show a
 * once-a-day feedback prompt.
 */
package com.ixvarex.app.activities

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.ixvarex.app.R
import com.ixvarex.app.databinding.ActivityPlacesBinding
import com.ixvarex.app.fragments.FeedbackDialogFragment
import com.ixvarex.app.parsers.JsonParser
import com.ixvarex.app.utils.ConnectivityStatusUtils
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject
import android.widget.ProgressBar

/**
 * Request code passed with the location permission request.
 */
private const val RC_LOCATION_REQUEST = 1000
/**
 * File-level so the nested AsyncTasks can reach them; onCreate fills the views and resets the list
 * each time the screen is created.
 */
internal var progressbarSearchResult: ProgressBar? = null
internal var tv_notFound: TextView? = null
internal var placesArray = mutableListOf<String>()
internal var adapter: ArrayAdapter<String>? = null
/**
 * The device position, used in the search URL and as the start point for every distance; 0.0 until
 * a location arrives.
 */
internal var currentLat: Double = 0.0
internal var currentLong: Double = 0.0
/**
 * Coordinates of the place currently being measured in ParserTask.
 */
internal var goLat: Double = 0.0
internal var goLng: Double = 0.0
internal var database: FirebaseDatabase? = null
internal var user_uid: String? = null
/**
 * Base of the search URL. A JVM system property of this name replaces the default host.
 */
internal var placesBaseUrl: String = System.getProperty("ixvarex.places.url", "https://maps.googleapis.com")

class PlacesActivity : AppCompatActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var client: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    // Replaced in onCreate by the intent's place_type, which serves as the title, the search
    // keyword and the key for the radius; a missing extra gives "empty".
    var place_type = "Home"
    // Search radius as text, chosen by determineDistantRadius from place_type.
    var distant_radius = "1000"
    private lateinit var binding: ActivityPlacesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlacesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        progressbarSearchResult = findViewById(R.id.progressBar_mapsResult)
        tv_notFound = findViewById(R.id.tv_notFound)
        placesArray = ArrayList<String>()
        place_type = intent.getStringExtra("place_type") ?: "empty"

        if(getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar()!!.setTitle(place_type);
        }
        if(!ConnectivityStatusUtils.isConnected(this))
            Toast.makeText(this, resources.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
        // shared preference
        sharedPreferences = getSharedPreferences("IxvarexPreference", MODE_PRIVATE)
        editor = sharedPreferences.edit()
        editor.apply()


        // Must come after place_type is read above, because the radius depends on it.
        distant_radius = determineDistantRadius(place_type)

        database = FirebaseDatabase.getInstance()
        val mAuth = FirebaseAuth.getInstance()
        // Without a signed-in user the sign-in screen opens and this one finishes.
        if (mAuth.currentUser != null && mAuth.uid != null) {
            user_uid = mAuth.uid!!
        } else {
            startActivity(Intent(this@PlacesActivity, SignInActivity::class.java))
            finish()
        }
        client = LocationServices.getFusedLocationProviderClient(this)
        // Used only when there is no last known location. It asks for high accuracy, with updates
        // every 20 seconds and accepted as often as every 5.
        locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 1000 * 20.toLong() // Update every 20 seconds
            fastestInterval = 1000 * 5.toLong() // Fastest update interval is 5 seconds
        }
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // The first usable location starts the search and removes the updates, so later
                // updates do not start new searches.
                for (location in locationResult.locations) {
                    if (location != null) {
                        try {
                            currentLat = location.latitude
                            currentLong = location.longitude
                            // Example: at 12.5, 77.6 with radius 1500 and keyword ATM, the query
                            // reads ?location=12.5,77.6&radius=1500&keyword=ATM&sensor=true,
                            // followed by the key.
                            val url =
                                placesBaseUrl + "/maps/api/place/nearbysearch/json" +
                                        "?location=" + currentLat + "," + currentLong +
                                        "&radius=" + distant_radius + "&keyword=" + place_type +
                                        "&sensor=true&key=YOUR_MAPS_API_KEY"
                            PlaceTask().execute(url)
                            client.removeLocationUpdates(locationCallback)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
            }
        }

        // Both permissions are needed before any location call; if either is missing, they are
        // requested and no location is asked for here.
        if (checkCoarseLocationPermission() && checkFineLocationPermission()) {
            getCurrentLocation()
        } else {
            requestPermissions()
        }
        val mapsResult = findViewById<ListView>(R.id.places_view)
        // The adapter wraps placesArray itself, so ParserTask adds rows to that list and then
        // calls notifyDataSetChanged.
        adapter = ArrayAdapter<String>(this, R.layout.list_item, placesArray)
        mapsResult.adapter = adapter

        // set item click litener
        mapsResult.onItemClickListener =
            OnItemClickListener { _, view, _, _ ->
                if (isGoogleMapsInstalled()) {
                    // Rows read "name [distance km]", and everything before the bracket becomes
                    // the destination. Example: "City Mall [1.23km]" gives "City Mall " and the
                    // URI google.navigation:q=City+Mall+&mode=w, which asks for walking
                    // directions.
                    val rowText = (view as TextView).text.toString()
                    val placeName = rowText.substring(0, rowText.indexOf("["))
                    val uriString = "google.navigation:q=" + placeName.replace(" ", "+") + "&mode=w"
                    val gmmIntentUri = Uri.parse(uriString)
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    startActivity(mapIntent)
                } else {
                    Toast.makeText(this, resources.getString(R.string.google_map_not_installed),
                        Toast.LENGTH_SHORT).show()
                }
            }
    }

    // Shows the feedback prompt at most once per calendar day, and never again after the
    // don't-show button. The default "lastdate" never matches a formatted date, so the first back
    // press ever shows the prompt. Today's date is saved before the dialog appears, so the next
    // back press on the same day leaves the screen.
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val date = sharedPreferences.getString("lastlaunchDatePA", "lastdate")
        val pattern = "yyyy/MM/dd"
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        val todaysDate = sdf.format(Date())
        val dontShow = sharedPreferences.getString("dont_show", "noNum")
        if (date != todaysDate && dontShow != "nope") {
            val currentDate = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
            editor.putString("lastlaunchDatePA", currentDate) // storing current date
            editor.apply()
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(R.string.liked_it)
            builder.setMessage(R.string.request_feedback)
            builder.setPositiveButton(R.string.feedback) {
                _, _ -> feedbackUs()
            }
            builder.setNegativeButton(R.string.cancel) {
                dialog, _ -> dialog?.dismiss()
            }
            builder.setNeutralButton(R.string.dont_show_again) {
                _, _ -> // store in shared preference
                editor.putString("dont_show", "nope")
                editor.apply()
                Toast.makeText(this, resources.getString(R.string.saved_tap_the_feedback),
                    Toast.LENGTH_SHORT).show()
            }
            val alert = builder.create()
            alert.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.feedback_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.feedback_button) {
            feedbackUs()
        }
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // Both permissions are checked again here because the location calls below require them.
    private fun getCurrentLocation(){
        if (checkFineLocationPermission() && checkCoarseLocationPermission()) {
            val task= client.lastLocation

            task.addOnSuccessListener { location ->
                if(location != null){
                    currentLat = location.latitude
                    currentLong = location.longitude
                    val url =
                        placesBaseUrl + "/maps/api/place/nearbysearch/json" +
                                "?location=" + currentLat + "," + currentLong +
                                "&radius=" + distant_radius + "&keyword=" +
                                place_type +
                                "&sensor=true&key=YOUR_MAPS_API_KEY"
                    PlaceTask().execute(url)
                } else {
                    // There is no cached fix, so the code falls back to updates delivered on the
                    // main thread, removed once one has started the search.
                    client.requestLocationUpdates(
                        locationRequest,
                        locationCallback,
                        Looper.getMainLooper()
                    )
                }
            }
            // A failed lookup only shows a toast and is reported; no search starts.
            task.addOnFailureListener {
                Toast.makeText(this,resources.getString(R.string.failed_to_get_location),
                    Toast.LENGTH_SHORT).show()
                FirebaseCrashlytics.getInstance().recordException(it)
            }
        }
    }

    // Looks up the Maps app's package. The lookup throws NameNotFoundException when the app is
    // absent, which becomes false and is reported to Crashlytics.
    fun isGoogleMapsInstalled(): Boolean {
        var result = true
        try {
            packageManager.getApplicationInfo("com.google.android.apps.maps", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            result = false
        }
        return result
    }


    // Turns the downloaded JSON into rows off the main thread, then fills the list on the main
    // thread. If the text is not valid JSON, the exception is printed and places stays null.
    private class ParserTask :
        AsyncTask<String?, Int?, List<HashMap<String, String>>?>() {
        override fun doInBackground(vararg jsonData: String?): List<HashMap<String, String>>? {
            // Parsing the data in non-ui thread
            val jsonObject: JSONObject?
            var places: List<HashMap<String, String>>? = null
            val placeJsonParser = JsonParser()
            try {
                jsonObject = JSONObject(jsonData[0].toString())
                places = placeJsonParser.parseResult(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return places
        }

        override fun onPostExecute(places: List<HashMap<String, String>>?) {
            for (i in places!!.indices) {
                val placeMap = places[i]
                // Reads the id, lat and lng keys of each map from JsonParser; id is shown as the
                // row's name.
                val nameOfPlace: String? = placeMap["id"]
                goLat = placeMap["lat"]!!.toDouble()
                goLng = placeMap["lng"]!!.toDouble()
                val results = FloatArray(10)
                // distanceBetween writes the distance in metres to results[0], the only slot read
                // here.
                Location.distanceBetween(
                    currentLat,
                    currentLong, goLat, goLng, results
                )
                val distance = results[0]
                // Locale.US keeps a dot as the decimal mark, which the sort below parses back with
                // toFloat. Example: 1234.5 m becomes "1.23" and the row "name [1.23km]".
                var distanceStr = String.format(Locale.US,"%.2f", distance / 1000.0f)
                distanceStr = "$nameOfPlace [${distanceStr}km]"
                placesArray.add(distanceStr)
            }
            // The sort parses the number between "[" and "km]" in each row, so the list runs from
            // nearest to farthest.
            placesArray.sortWith { o1, o2 ->
                val sub1 = o1.substring(o1.indexOf("[") + 1)
                val distance1 = sub1.substring(0, sub1.indexOf("km]"))
                val sub2 = o2.substring(o2.indexOf("[") + 1)
                val distance2 = sub2.substring(0, sub2.indexOf("km]"))
                val x = distance1.toFloat()
                val y = distance2.toFloat()
                x.compareTo(y)
            }
            adapter!!.notifyDataSetChanged()
            // The progress bar goes away once rows are in; an empty list shows the not-found text
            // instead.
            progressbarSearchResult!!.visibility = View.GONE
            if (placesArray.isEmpty()) {
                tv_notFound!!.visibility = View.VISIBLE
            }
        }

    }

    // Downloads the search response in the background; an IOException is printed and yields null.
    class PlaceTask :
        AsyncTask<String?, Int?, String?>() {
        override fun doInBackground(vararg url: String?): String? {
            var data: String? = null
            try {
                data = downloadUrl(url[0].toString())
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return data
        }

        override fun onPostExecute(result: String?) {
            // updating the counts in database
            if (result != null) {
                val now = Calendar.getInstance()
                val month: Int = now.get(Calendar.MONTH)
                val year: Int = now.get(Calendar.YEAR)
                // Calendar.MONTH counts from 0, so March gives 2 and the key is 2* followed by the
                // year.
                val forDate = month.toString() + "*" + year.toString()
                val reference = database!!.reference
                val node = reference.child("Users")
                node.child(user_uid).child("API").child(forDate).child("maps_places")
                    .addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(snapshot: DataSnapshot) {
                            if (snapshot.exists()) {
                                if (snapshot.value != null) {
                                    // The database returns whole numbers as Long, hence the cast.
                                    val count = snapshot.value as Long
                                    val node = reference.child("Users")
                                    node.child(user_uid).child("API").child(forDate)
                                        .child("maps_places").setValue(count + 1)
                                }
                            } else {
                                val node = reference.child("Users")
                                node.child(user_uid).child("API").child(forDate)
                                    .child("maps_places").setValue(1)
                            }
                        }

                        override fun onCancelled(error: DatabaseError) {}
                    })
            }
            // Parsing starts whatever the download returned.
            ParserTask().execute(result)
        }

        @Throws(IOException::class)
        private fun downloadUrl(strUrl: String): String {
            val url = URL(strUrl)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connect()
            val iStream = urlConnection.inputStream
            val br = BufferedReader(InputStreamReader(iStream))
            val sb = StringBuilder()
            while (true) {
                val line = br.readLine() ?: break
                sb.append(line)
            }
            val data = sb.toString()
            br.close()
            return data
        }
    }


    /**
     * Method to check if API Version is 23 (Marshmallow) or later
     */
    private fun checkApiVersion(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * Method to request the location permissions
     */
    private fun requestPermissions() {
        // Asks only on Android 6.0 and later, and only when at least one of the two permissions is
        // missing; older versions grant them at install.
        if (checkApiVersion() && (!checkCoarseLocationPermission() || !checkFineLocationPermission())) {
            val permissions = mutableListOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            )
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), RC_LOCATION_REQUEST)
        }
    }

    /**
     * Method to check coarse location permission
     */
    fun checkCoarseLocationPermission(): Boolean = ActivityCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    // Radius in metres for each place kind. Example: "ATM" gives 1500 and "Museums" 10000. Any
    // kind not listed, including "empty" from a missing extra, gives 3000.
    private fun determineDistantRadius(placeType: String?): String {
        return when (placeType) {
            "Train Station", "Hospital", "Museums" -> "10000"
            "Saloons", "Groceries", "ATM" -> "1500"
            "Malls" -> "10000"
            else -> "3000"
        }

    }

    /**
     * Method to check fine location permission
     */
    private fun checkFineLocationPermission(): Boolean = ActivityCompat.checkSelfPermission(
        this,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    private fun feedbackUs() {
        // Opens the feedback dialog tagged with this screen's name.
        FeedbackDialogFragment.newInstance("Send Feedback", "Places_Search")
            .show(supportFragmentManager, "fragment_feedback")
    }
}
