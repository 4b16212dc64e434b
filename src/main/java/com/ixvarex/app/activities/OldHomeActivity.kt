/*
 * Shows a home menu as an expandable list of five groups filled from string-array resources, and
 * turns a tap on a child row into an action by matching the row's text against those same arrays.
 * On creation it needs a signed-in Firebase user: it tags Crashlytics and Analytics with the uid
 * and writes email, app version and open time under that user's node. It also seeds subscription
 * values from shared preferences when the server has none; without a user it opens sign-in and
 * finishes. A fused location client, started from the menu, geocodes the first usable fix, shows
 * the address, stores the coordinates and then stops its own updates. The "msg" extra decides
 * whether back needs a double press and whether a one-time alert is shown.
 */
package com.ixvarex.app.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Geocoder
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.widget.ExpandableListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.ixvarex.app.R
import com.ixvarex.app.adapters.HomeExpandableListViewAdapter
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.databinding.ActivityOldHomeBinding
import com.ixvarex.app.interfaces.ApiInterface
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class OldHomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOldHomeBinding
    private lateinit var apiInterface: ApiInterface
    private lateinit var database: FirebaseDatabase
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var client: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    private lateinit var mAuth: FirebaseAuth
    /**
     * Nothing in this class starts this player; onPause and onDestroy stop it if it is playing,
     * and onDestroy releases it.
     */
    private val mediaPlayer: MediaPlayer = MediaPlayer()
    private val calendar: Calendar = Calendar.getInstance()
    private val sdf = SimpleDateFormat("dd/MM/yyyy")
    /**
     * True for the 5 seconds after a first back press; onBackPressed reads it and a delayed
     * handler clears it.
     */
    private var doublePressToExitPressOnce = false
    private var validity = ""
    /**
     * Holds the text of the "msg" extra, compared with "fromNewUI" in onCreate and onBackPressed.
     */
    private var msg = ""

    /**
     * Backed by the private "IxvarexPreference" file; read for the subscription seed values,
     * "oldUiAlert" and "showExitConfirmation".
     */
    internal lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    /**
     * Set only when a user is signed in, which is why the location callback checks isInitialized
     * before writing with it.
     */
    internal lateinit var user_uid: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOldHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mAuth = FirebaseAuth.getInstance()
        database = FirebaseDatabase.getInstance()

        sharedPreferences = getSharedPreferences("IxvarexPreference", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()

        // The string template turns a missing extra into the text "null", so msg is never null and
        // simply fails the "fromNewUI" checks.
        msg = "${intent.getStringExtra("msg")}"
        if (mAuth.currentUser != null && mAuth.uid != null) {
            user_uid = mAuth.uid.toString()


            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setUserId(user_uid)
            crashlytics.setCrashlyticsCollectionEnabled(true)
            mFirebaseAnalytics.setUserId(user_uid)
            val reference = database.reference
            val email = mAuth.currentUser?.email
            // These three writes happen on every creation and overwrite the previous values; "Last
            // opened" is the toString of the Calendar taken when the activity object was built.
            reference.child("Users").child(user_uid).child("Email").setValue(email)
            reference.child("Users").child(user_uid).child("App version").setValue("5.1.0")
            reference.child("Users").child(user_uid).child("Last opened").setValue(calendar.time.toString())
            // Reads the Subscription node once, and only when it does not exist copies the locally
            // stored Validity and Validity_date into it, each defaulting to "first_launch", so an
            // existing server value is never replaced from the device.
            reference.child("Users").child(user_uid).child("Subscription").addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (!snapshot.exists()) {
                        reference.child("Users").child(user_uid).child("Subscription")
                            .child("Validity")
                            .setValue(
                                sharedPreferences.getString(
                                    "Validity",
                                    "first_launch"
                                )
                            )
                        reference.child("Users").child(user_uid).child("Subscription")
                            .child("Validity_date").setValue(
                                sharedPreferences.getString(
                                    "Validity_date",
                                    "first_launch"
                                )
                            )
                    }
                }

                // A cancelled read is ignored and nothing is seeded.
                override fun onCancelled(error: DatabaseError) {}
            })
            apiInterface = ApiClient.client_2
        } else {
            startActivity(Intent(this, SignInActivity::class.java))
            // finish() does not end onCreate, so the topic subscription, list, location client and
            // alert below still run for a signed-out user.
            finish()
        }

        // Subscribes to the "general" topic on every creation; only success is logged.
        FirebaseMessaging.getInstance().subscribeToTopic("general").addOnSuccessListener {
            Log.i("Firebase Messaging","onSuccess: Successfully subscribed")
        }
        val expandableListView =binding.homeExpandView
        // getData is a LinkedHashMap, so the group order is insertion order: read, maps, soch_ai,
        // communities, other; the adapter gets a second, freshly built map with the same contents.
        val groupList= ArrayList(getData().keys)
        val adapter = HomeExpandableListViewAdapter(this,groupList, getData())
        expandableListView.setAdapter(adapter)

        expandableListView.setOnChildClickListener(childClickListener)

        // Keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {

            // Starts at -1 so the first expansion has no real group to collapse; expanding group 0
            // and then group 2 collapses 0 and remembers 2, while re-expanding the current group
            // skips the collapse.
            var previousGroup = -1
            override fun onGroupExpand(groupPosition: Int) {
                if (groupPosition != previousGroup)
                    expandableListView.collapseGroup(previousGroup)
                previousGroup = groupPosition
            }
        })

        client = LocationServices.getFusedLocationProviderClient(this)
        // High accuracy with a 20000 ms interval and fixes accepted as often as every 5000 ms;
        // updates only begin once getLocation calls requestLocationUpdates.
        locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = (20 * 1000).toLong()
        locationRequest.fastestInterval = (5 * 1000).toLong()
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Updates are removed after the first location that geocodes without an
                // IOException, making each request one-shot; if geocoding throws, updates stay
                // active and the next fix tries again.
                for (location in locationResult.locations) {
                    if (location != null) {
                        try {
                            val geocoder = Geocoder(
                                this@OldHomeActivity,
                                Locale.getDefault()
                            )
                            val addresses: List<Address>? =
                                geocoder.getFromLocation(location.latitude, location.longitude, 1)
                            // Takes the first address line of at most one result, or null when the
                            // lookup returns nothing.
                            val address = addresses?.firstOrNull()?.getAddressLine(0)
                            val databaseReference = database.reference
                            Toast.makeText(this@OldHomeActivity, address, Toast.LENGTH_SHORT)
                                .show()
                            // Coordinates are stored as latitude and longitude joined by two
                            // dashes, for example "12.97--77.59".
                            if (this@OldHomeActivity::user_uid.isInitialized) databaseReference.child("Users")
                                .child(user_uid).child("Lat lan")
                                .setValue("${location.latitude}--${location.longitude}")
                            client.removeLocationUpdates(locationCallback)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
            }
        }
        // The alert appears only when opened with msg "fromNewUI" and until the user picks "don't
        // show again", which stores false under "oldUiAlert"; OK just dismisses.
        if(msg == "fromNewUI"){
            val showAlert = sharedPreferences.getBoolean("oldUiAlert", true)
            if (showAlert) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.alert)
                    .setMessage(getString(R.string.old_ui_dialog_message))
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.dont_show_again) { _, _ ->
                        editor.putBoolean("oldUiAlert", false)
                        editor.apply()
                    }
                val alertDialog = builder.create()
                alertDialog.show()
            }

        }
    }

    override fun onBackPressed() {
        // Opened from the new UI, one press goes back; otherwise the first press only sets the
        // flag and shows a toast, and a second press within 5 seconds performs the normal back
        // action.
        if (msg != "fromNewUI") {
            if (doublePressToExitPressOnce) {
                super.onBackPressed()
                return
            }
            this.doublePressToExitPressOnce = true
            Toast.makeText(this, resources.getString(R.string.click_again_to_exit), Toast.LENGTH_SHORT).show()
            // Clears the flag 5000 ms later on the main thread, so a slower second press counts as
            // a new first press.
            Handler(Looper.getMainLooper()).postDelayed({ doublePressToExitPressOnce = false }, 5000)
        }else{
        super.onBackPressed()
        }
    }


    override fun onRestart() {
        super.onRestart()
    }

    override fun onPause() {
        super.onPause()
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        // Released after stopping; the player cannot be used again after this call.
        mediaPlayer.release()
        // a location asked for and not yet geocoded is no longer wanted
        client.removeLocationUpdates(locationCallback)
    }

    /**
     * Builds the menu model: each localized group title maps to the entries of one string array.
     * Titles are map keys, so two groups whose titles resolve to the same text would collapse into
     * one entry, with the later list winning.
     */
    private fun getData(): LinkedHashMap<String, List<String>> {

        val group1: List<String> = resources.getStringArray(R.array.read).toList()
        val group2: List<String> = resources.getStringArray(R.array.maps).toList()
        val group3: List<String> = resources.getStringArray(R.array.surroundings).toList()
        val group4: List<String> = resources.getStringArray(R.array.community).toList()
        val group5: List<String> = resources.getStringArray(R.array.settings).toList()

        val data = LinkedHashMap<String,List<String>>()
        data[resources.getString(R.string.read)] = group1
        data[resources.getString(R.string.maps)] = group2
        data[resources.getString(R.string.soch_ai)] = group3
        data[resources.getString(R.string.communities)] = group4
        data[resources.getString(R.string.other)] = group5

        return data
    }

    /**
     * Identifies the tapped row by its displayed text rather than by group and child position;
     * when branches are tested in order and the first equal string wins, so the same text in two
     * arrays always takes the earlier branch. Text matching no branch does nothing, and returning
     * true marks the click handled.
     */
    private val childClickListener = ExpandableListView.OnChildClickListener { _, v, _, _, _ ->

        val item = v.findViewById<TextView>(R.id.home_list_item_text_view).text.toString()

        when (item) {
            //Read
            stringArrayItem(R.array.read, 0) -> {
                    val intent = Intent(this, ReadActivity::class.java)
                    startActivity(intent)
                }
            stringArrayItem(R.array.read, 1) -> {
                    val intent = Intent(this, ReadPdfActivity::class.java)
                    startActivity(intent)
                }
            stringArrayItem(R.array.read, 2) -> {
                    val intent = Intent(this, ImageToTextActivity::class.java)
                    startActivity(intent)
                }
            //MARG
            stringArrayItem(R.array.maps,0) ->{
                // Starts a one-shot location request, or asks for permission first.
                getLocation()
            }
            // The second and third map items both open the same activity.
            stringArrayItem(R.array.maps,1),
            stringArrayItem(R.array.maps,2)
            -> {
                val intent = Intent(this, NewMargActivity::class.java)
                startActivity(intent)
            }
            //Surrounding Details
            stringArrayItem(R.array.surroundings, 0) -> {
                val intent = Intent(this, DescriptionActivity::class.java)
                startActivity(intent)
            }
            stringArrayItem(R.array.surroundings, 1) -> {
                val intent = Intent(this, CameraXDetectionActivity::class.java)
                // CameraXDetectionActivity receives its working mode as an extra, "GP" here and
                // "offline" in the next branch.
                intent.putExtra("working_mode", "GP")
                startActivity(intent)
            }
            stringArrayItem(R.array.surroundings, 2) -> {
                val intent = Intent(this, CameraXDetectionActivity::class.java)
                intent.putExtra("working_mode", "offline")
                startActivity(intent)
            }
            //Community and fun
            stringArrayItem(R.array.community, 0) -> {
                val intent = Intent(this, CommunityActivity::class.java)
                intent.putExtra("type", "fab")
                startActivity(intent)
            }
            stringArrayItem(R.array.community, 1) -> {
                val intent = Intent(this, CommunityActivity::class.java)
                intent.putExtra("type", "game")
                startActivity(intent)
            }
            //Custom Objects
            stringArrayItem(R.array.custom, 0) -> {
                val intent = Intent(this, DescriptionActivity::class.java)
                startActivity(intent)
            }
            stringArrayItem(R.array.custom, 1) -> {
                // Unlike the similar branches, no working_mode extra is put on this intent.
                val intent = Intent(
                    this,
                    CameraXDetectionActivity::class.java
                )
                startActivity(intent)
            }
            stringArrayItem(R.array.custom, 2) -> {
                val intent = Intent(this, CameraXDetectionActivity::class.java)
                intent.putExtra("working_mode", "offline")
                startActivity(intent)
            }
            //Settings
            stringArrayItem(R.array.settings, 0) -> {
                val intent  = Intent(this, SettingActivity::class.java)
                startActivity(intent)
            }
            stringArrayItem(R.array.settings, 1) -> {
                val intent = Intent(this, HomeActivity::class.java)
                startActivity(intent)
            }
            stringArrayItem(R.array.settings, 2) -> {
                shareApp()
            }
            stringArrayItem(R.array.settings, 3) -> {
                showExitDialog()
            }
        }
        true
    }

    /**
     * Loads the whole array on each call and indexes it, so an array shorter than index + 1
     * throws; each click may reload arrays many times as the when branches are tested in turn.
     */
    private fun stringArrayItem(id: Int, index:Int) = this.resources.getStringArray(id)[index]

    /**
     * Both fine and coarse location must be granted before updates are requested on the main
     * looper; otherwise both permissions are requested together with request code 1000 and no
     * update starts in this call.
     */
    private fun getLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                1000
            )
        }
    }

    /**
     * On API 23 and later, a granted storage-write permission shares the gift image with the text,
     * and without it only plain text is shared; below API 23 the image path is always used.
     */
    private fun shareApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("HomeActivity", "shareApp: Storage Permission Given...")
                shareWithImage()
            } else {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                val shareMsg =
                    resources.getString(R.string.share_app_text)
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg)
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.send_using)
                    )
                )
            }
        } else {
            shareWithImage()
        }
    }

    private fun shareWithImage() {
        // Decodes the gift drawable and inserts it into the shared image store; the returned
        // location string is parsed into the URI attached as the stream.
        val bm = BitmapFactory.decodeResource(resources, R.drawable.gift)
        val path = MediaStore.Images.Media.insertImage(
            contentResolver,
            bm,
            "Share app",
            null
        )
        val uri = Uri.parse(path)
        val shareMsg =
            getString(R.string.share_app_text)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(
            Intent.createChooser(
                shareIntent,
                getString(R.string.send_using)
            )
        )
    }

    /**
     * Skips the dialog and finishes at once when "showExitConfirmation" is false. Otherwise the
     * single "don't show again" checkbox state lives in the one-element checked array, updated by
     * the multi-choice callback. Yes stores false for the preference only if that box is ticked,
     * then finishes; No just closes the dialog.
     */
    private fun showExitDialog() {
        val confirmExit = sharedPreferences.getBoolean("showExitConfirmation", true)
        if (confirmExit) {
            val checked = booleanArrayOf(false)
            val option = arrayOf<CharSequence>(getString(R.string.dont_show_again))
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.are_you_sure_exit_app))
                .setMultiChoiceItems(option, checked) { _, which, isChecked ->
                    checked[which] = isChecked
                }
                .setPositiveButton(getString(R.string.yes4)) { _, _ ->
                    if (checked[0]) this@OldHomeActivity.sharedPreferences.edit()
                        .putBoolean("showExitConfirmation", false).apply()
                    finish()
                }
                .setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
        } else finish()
    }

}
