/*
 * Runs a nearby-places screen: a search field, a list of place categories, and a button that finds
 * the user's current location. The location path goes showLocationView → turnOnGPS (only when
 * location is off) → getLocation, which requests high-accuracy updates delivered to
 * MapsLocationCallback; missing permissions end in onRequestPermissionsResult, which restarts
 * showLocationView. The text path runs through textWatcher, which switches one image button
 * between clear mode and voice mode. editTextAction clears the field or starts speech recognition,
 * and the recognised text or a keyboard search opens LocationsActivity with the field's text.
 * MapsLocationCallback reads and changes shared state here: handler, database, user_id, tts,
 * is_talkBackOn, the wait dialog and the location client.
 */
package com.ixvarex.app.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast

import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.ixvarex.app.R
import com.ixvarex.app.activities.LocationsActivity
import com.ixvarex.app.adapters.ExpandableListViewAdapter
import com.ixvarex.app.models.MapItemModel
import com.ixvarex.app.models.MapListModel
import com.ixvarex.app.utils.LocationUtils
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

import java.util.Locale

/**
 * Sent with the runtime permission request and compared in onRequestPermissionsResult; other
 * request codes are ignored there.
 */
private const val RC_LOCATION_REQUEST = 1000

/**
 * Silences deprecation warnings for the whole class, not only for a single call.
 */
@Suppress("DEPRECATION")
class MapsFragment : Fragment(R.layout.fragment_maps), TextToSpeech.OnInitListener {
    /**
     * Created only when no accessibility service is on, and it may later be replaced by an
     * engine-bound instance. Reading it before creation throws, which is why onDestroyView checks
     * isInitialized first.
     */
    lateinit var tts: TextToSpeech
    /**
     * Stays empty until onViewCreated reads the signed-in uid. MapsLocationCallback uses it as the
     * key under "Users".
     */
    var user_id = ""
    lateinit var database: FirebaseDatabase
    /**
     * Set in onAttach, so it is usable from attach onward. Preferences, dialogs, toasts and
     * permission checks all go through it.
     */
    private lateinit var safeContext: Context
    lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    /**
     * Shared with MapsLocationCallback, which dismisses it once an address lookup finishes.
     */
    lateinit var gettingYourLocationDialog: AlertDialog
    /**
     * Starts true and becomes false only after the default TextToSpeech reports SUCCESS. While it
     * is true, nothing is spoken, including when TTS init fails.
     */
    var is_talkBackOn = true
    /**
     * Mirrors the image button's mode: true while the search field holds text, which makes
     * editTextAction clear the field instead of starting voice input.
     */
    private var isClearTextVisible = false
    /**
     * Lets the engine swap in setTtsPreferences happen once. Without it, each onInit →
     * setTtsPreferences call would build yet another engine-bound TextToSpeech.
     */
    private var isDefaultTtsEngine = true
    private var ttsPreferredEngine = ""
    private val REQUEST_CHECK_SETTINGS = 112
    private val TAG = "MapsFragment"
    private lateinit var expandableListView: ExpandableListView
    private lateinit var adapter: ExpandableListViewAdapter
    /**
     * Main-looper handler on which MapsLocationCallback posts its delayed lookup. onDestroyView
     * drops anything still queued.
     */
    val handler = Handler(Looper.getMainLooper())


    /**
     * Keeps the attach-time context so later calls do not need requireContext.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        safeContext = context
    }

    /**
     * Reads per-language settings from the "ixvarex" preferences. With the default "en", the keys
     * are "en" (use a saved locale), "enengine" (engine package) and "encountry" (country for the
     * Locale).
     */
    private fun setTtsPreferences(lang: String = "en") {

        val sharedPreference = safeContext.getSharedPreferences("ixvarex", Context.MODE_PRIVATE)
        // False unless a locale was saved for this language. When false, the engine keeps its
        // current language.
        val flag = sharedPreference.getBoolean(lang, false)

        val ttsEngine = lang + "engine"
        ttsPreferredEngine = sharedPreference.getString(ttsEngine, "") ?: ""

        // A saved engine replaces the default TextToSpeech with one bound to that engine. Its init
        // result goes to onInit, which sets its language once it is ready.
        if (ttsPreferredEngine != "" && isDefaultTtsEngine) {
            // Cleared before the new engine exists, so the onInit call back into this method skips
            // the swap and reaches the locale step.
            isDefaultTtsEngine = false
            // The old engine is released before the field is pointed at the new one.
            tts.shutdown()
            tts = TextToSpeech(safeContext, this, ttsPreferredEngine)
            return
        }

        // Example: lang "en" with "encountry" = "GB" yields Locale("en", "GB"). A missing country
        // gives Locale("en", ""), which sets the language only.
        if (flag) {
            val country = lang + "country"
            val localeValue = sharedPreference.getString(country, "") ?: ""
            val locale = Locale(lang, localeValue) //Set it as preference
            tts.language = locale
        }
    }

    /**
     * Sets up TTS first, then the wait dialog, Firebase, the listeners on the search field, the
     * location request, the recognizer check, the category list and the two buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTtsAndAccessibility()

        // Shown when a lookup starts. It is dismissed by MapsLocationCallback, by getLocation
        // when permissions are missing, or when location is not turned on.
        gettingYourLocationDialog = AlertDialog.Builder(safeContext)
            .setTitle(getString(R.string.please_wait1))
            .setMessage(getString(R.string.getting_your_location)).create()
        //initialize firebase
        database = FirebaseDatabase.getInstance()

        val user = FirebaseAuth.getInstance()

        // A null uid, meaning nobody is signed in, becomes an empty string.
        user_id = user.uid ?: ""

        val search_query = view.findViewById<EditText>(R.id.edit_text_nearby_places)
        search_query.addTextChangedListener(textWatcher)

        search_query.setOnEditorActionListener(editorActionListener)

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(safeContext)

        //location request object
        locationRequest = LocationRequest.create()
        // High accuracy, with a 20 000 ms interval and a 5 000 ms fastest interval. Updates keep
        // coming until MapsLocationCallback removes them after a successful lookup.
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 20 * 1000.toLong()
        locationRequest.fastestInterval = 5 * 1000.toLong()

        val pkgManager = requireActivity().packageManager
        // Lists the activities able to handle a speech-recognition intent. An empty list disables
        // the image button in both of its modes, although MapsLocationCallback enables it again
        // after a location fix.
        val list = pkgManager.queryIntentActivities(
            Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH
            ),
            0
        )
        if (list.size == 0) {
            //speech recognizer does not exist
            view.findViewById<ImageButton>(R.id.image_button_nearby_places).isEnabled = false
            Toast.makeText(
                safeContext,
                resources.getString(R.string.recognizer_not_present),
                Toast.LENGTH_SHORT
            ).show()
        }

        expandableListView = view.findViewById(R.id.expandable_list_view)
        // Two lists of the same shape, one with localized strings and one with fixed English
        // strings, both handed to the adapter. Their group and row positions line up one to one.
        val bottomSheet = populateData(ArrayList())
        val bottomSheetEngData = populateEngData(ArrayList())

        adapter = ExpandableListViewAdapter(safeContext, bottomSheet, bottomSheetEngData)
        expandableListView.setAdapter(adapter)

        // Entry point for a location lookup.
        view.findViewById<ImageButton>(R.id.floating_location_button).setOnClickListener {
            showLocationView()
        }
        // The same button clears text or starts voice input, depending on isClearTextVisible.
        view.findViewById<ImageButton>(R.id.image_button_nearby_places).setOnClickListener {
            editTextAction()
        }
    }

    //requesting TURN ON GPS
    private fun turnOnGPS() {
        // Success means location is on, so the lookup goes ahead. A ResolvableApiException
        // launches the system prompt through resolutionForResult, which continues or stops the
        // lookup. Any other failure only dismisses the wait dialog.
        val result = LocationUtils.turnOnLocationSettings(requireActivity(), locationRequest)
        result.addOnSuccessListener {
            getLocation()
            Log.e(TAG, "showLocationView: GPS is now ON")
        }
        result.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                //location is not ON
                Log.w(TAG, "addONFialure: GPS is not ON")
                try {
                    val intentSenderRequest =
                        IntentSenderRequest.Builder(e.resolution).build()
                    resolutionForResult.launch(intentSenderRequest)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // ignore here
                }
            } else gettingYourLocationDialog.dismiss()
        }
    }

    /**
     * Shows the wait dialog before anything else, because every later branch either keeps it up
     * for the callback or dismisses it. Called both from the button and after permissions are
     * granted.
     */
    fun showLocationView() {
        gettingYourLocationDialog.show()
        if (LocationUtils.isLocationEnabled(safeContext)) {
            // Tells screen-reader users that a lookup has started, since the dialog alone may not
            // be announced.
            requireView().findViewById<ImageButton>(R.id.floating_location_button)
                .announceForAccessibility(getString(R.string.getting_location))
            getLocation()
        } else {
            Log.w(TAG, "showLocationView: GPS is not ON")
            turnOnGPS()
        }
    }

    /**
     * Internal so MapsLocationCallback can show the resolved address. The button only closes the
     * dialog.
     */
    internal fun locationDialog(address: String) {
        val dialog = AlertDialog.Builder(safeContext)
            .setTitle(getString(R.string.your_location))
            .setMessage(address)
            .setPositiveButton("Ok") { _, _ -> }
            .create()
        dialog.show()
    }


    /**
     * Clearing the field fires textWatcher with empty text, which switches the button back to the
     * microphone.
     */
    fun editTextAction() {
        if (isClearTextVisible) {
            requireView().findViewById<EditText>(R.id.edit_text_nearby_places).setText("")
        } else {
            // Free-form model with a prompt. The result arrives in voiceRecognitionResultLauncher.
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .apply {
                    putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition...")
                }
            voiceRecognitionResultLauncher.launch(intent)

        }
    }

    /**
     * Builds seven groups in this order: services, shopping, food and drink, things to do,
     * religious places, health, travel. Each MapItemModel row holds two strings, so services has 3
     * rows (6 entries) and things to do has 4 rows (8 entries). mapItemList is replaced by a fresh
     * list before each group, so no two groups share a list. Parking appears in both services and
     * travel.
     */
    private fun populateData(bottomSheetList: ArrayList<MapListModel>): ArrayList<MapListModel> {
        val servicesModelList =
            MapListModel(getString(R.string.services),
                null)
        val shoppingModelList =
            MapListModel(getString(R.string.shopping),
                null)
        val fooddrinkModelList = MapListModel(getString(R.string.fooddrink),
            null)
        val thingsToDoModelList = MapListModel(getString(R.string.things_todo),
            null)
        val religious_placeList = MapListModel(getString(R.string.religious_places),
            null)
        val healthModelList = MapListModel(getString(R.string.health),
            null)
        val travelModelList = MapListModel(getString(R.string.travel),
            null)

        //Services
        var mapItemList: ArrayList<MapItemModel> = ArrayList()

        mapItemList.add(MapItemModel(getString(R.string.atm),
            getString(R.string.bank)))
        mapItemList.add(MapItemModel(getString(R.string.hotel),
            getString(R.string.post)))
        mapItemList.add(MapItemModel(getString(R.string.saloons),
            getString(R.string.parking)))

        servicesModelList.mapItemModels = mapItemList

        //Shopping
        mapItemList = ArrayList()
        mapItemList.add(MapItemModel(getString(R.string.groceries),
            getString(R.string.malls)))
        mapItemList.add(MapItemModel(getString(R.string.electronics),
            getString(R.string.clothing)))
        mapItemList.add(MapItemModel(getString(R.string.beautySupplies),
            getString(R.string.homeNGarden)))

        shoppingModelList.mapItemModels = mapItemList

        //fooddrink
        mapItemList = ArrayList()
        mapItemList.add(MapItemModel(getString(R.string.restaurants),
            getString(R.string.takeaway)))
        mapItemList.add(MapItemModel(getString(R.string.bars),
            getString(R.string.delivery)))
        mapItemList.add(MapItemModel(getString(R.string.coffee),
            getString(R.string.fast_food)))

        fooddrinkModelList.mapItemModels = mapItemList

        //thingsToDo
        mapItemList = ArrayList()
        mapItemList.add(MapItemModel(getString(R.string.parks),
            getString(R.string.films)))
        mapItemList.add(MapItemModel(getString(R.string.attractions),
            getString(R.string.museums)))
        mapItemList.add(MapItemModel(getString(R.string.libraries),
            getString(R.string.gyms)))
        mapItemList.add(MapItemModel(getString(R.string.cinemaTalkies),
            getString(R.string.art)))

        thingsToDoModelList.mapItemModels = mapItemList

        //religious places
        mapItemList = ArrayList()

        mapItemList.add(MapItemModel(getString(R.string.temple),
            getString(R.string.masjid)))
        mapItemList.add(MapItemModel(getString(R.string.church),
            getString(R.string.gurudwara)))

        religious_placeList.mapItemModels = mapItemList

        //health
        mapItemList = ArrayList()

        mapItemList.add(MapItemModel(getString(R.string.hospital),
            getString(R.string.chemist)))
        mapItemList.add(MapItemModel(getString(R.string.test_lab),
            getString(R.string.clinic)))

        healthModelList.mapItemModels = mapItemList

        //Travel

        mapItemList = ArrayList()
        mapItemList.add(MapItemModel(getString(R.string.metro),
            getString(R.string.bus_stop)))
        mapItemList.add(MapItemModel(getString(R.string.train_station),
            getString(R.string.petrol)))
        mapItemList.add(MapItemModel(getString(R.string.parking),
            getString(R.string.car_repair)))
        mapItemList.add(MapItemModel(getString(R.string.car_wash),
            getString(R.string.car_dealer)))

        travelModelList.mapItemModels = mapItemList

        bottomSheetList.add(servicesModelList)
        bottomSheetList.add(shoppingModelList)
        bottomSheetList.add(fooddrinkModelList)
        bottomSheetList.add(thingsToDoModelList)
        bottomSheetList.add(religious_placeList)
        bottomSheetList.add(healthModelList)
        bottomSheetList.add(travelModelList)

        return bottomSheetList
    }

    /**
     * Same groups, row counts and row order as populateData, with fixed English strings. Adding or
     * moving an entry in one of them needs the same change here to keep positions aligned.
     */
    private fun populateEngData(bottomSheetList: ArrayList<MapListModel>): ArrayList<MapListModel> {

        val servicesModelList =
            MapListModel("Services",
                null)
        val shoppingModelList =
            MapListModel("Shopping",
                null)
        val fooddrinkModelList =
            MapListModel("Food&Drink",
                null)

        val thingsToDoModelList =
            MapListModel("Things to do",
                null)
        val religious_placeList =
            MapListModel("Religious places",
                null)


        val healthModelList =
            MapListModel("Health",
                null)

        val travelModelList =
            MapListModel("Travel",
                null)

        //Services
        var mapItemList: ArrayList<MapItemModel> = ArrayList()

        mapItemList.add(MapItemModel("ATM", "Bank"))
        mapItemList.add(MapItemModel("Hotel", "Post"))
        mapItemList.add(MapItemModel("Saloons", "Parking"))

        servicesModelList.mapItemModels = mapItemList

        //Shopping
        mapItemList = ArrayList()
        mapItemList.add(MapItemModel("Groceries", "Malls"))
        mapItemList.add(MapItemModel("Electronics", "Clothing"))
        mapItemList.add(MapItemModel("Beauty Supplies", "Home & Garden"))

        shoppingModelList.mapItemModels = mapItemList

        //fooddrink
        mapItemList = ArrayList()
        mapItemList.add(MapItemModel("Restaurants", "Takeaway"))
        mapItemList.add(MapItemModel("Bars", "Delivery"))
        mapItemList.add(MapItemModel("Coffee", "Fast Food"))

        fooddrinkModelList.mapItemModels = mapItemList

        //thingsToDo
        mapItemList = ArrayList()

        mapItemList.add(MapItemModel("Parks", "Films"))
        mapItemList.add(MapItemModel("Attractions", "Museums"))
        mapItemList.add(MapItemModel("Libraries", "Gyms"))
        mapItemList.add(MapItemModel("Cinema talkies", "Art"))

        thingsToDoModelList.mapItemModels = mapItemList

        //religious places
        mapItemList = ArrayList()

        mapItemList.add(MapItemModel("Temple", "Masjid"))
        mapItemList.add(MapItemModel("Church", "Gurudwara"))

        religious_placeList.mapItemModels = mapItemList

        //health
        mapItemList = ArrayList()

        mapItemList.add(MapItemModel("Hospital", "Chemist"))
        mapItemList.add(MapItemModel("Test lab", "Clinic"))

        healthModelList.mapItemModels = mapItemList

        //Travel

        mapItemList = ArrayList()
        mapItemList.add(MapItemModel("Metro", "Bus Stop"))
        mapItemList.add(MapItemModel("Train Station", "Petrol"))
        mapItemList.add(MapItemModel("Parking", "Car Repair"))
        mapItemList.add(MapItemModel("Car Wash", "Car Dealer"))

        travelModelList.mapItemModels = mapItemList

        bottomSheetList.add(servicesModelList)
        bottomSheetList.add(shoppingModelList)
        bottomSheetList.add(fooddrinkModelList)
        bottomSheetList.add(thingsToDoModelList)
        bottomSheetList.add(religious_placeList)
        bottomSheetList.add(healthModelList)
        bottomSheetList.add(travelModelList)

        return bottomSheetList
    }

    /**
     * Passes the field's current text as "searched_location", even when it is empty.
     */
    private fun goToPlacesSearch() {
        val intent = Intent(requireActivity(), LocationsActivity::class.java).apply {
            putExtra(
                "searched_location",
                requireView().findViewById<EditText>(R.id.edit_text_nearby_places).text.toString()
            )
        }
        startActivity(intent)
    }

    /**
     * Listener for the engine-specific TextToSpeech created in setTtsPreferences: once ready, it
     * gets the language.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) setTtsPreferences()
    }

    /**
     * AccessibilityManager.isEnabled is true when any accessibility service is running. In that
     * case no TextToSpeech is created and spoken output is left to the screen reader.
     */
    private fun setupTtsAndAccessibility() {
        //Initializing variables
        val accessibilityManager =
            requireActivity().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        val isScreenReaderOn =
            accessibilityManager.isEnabled // For getting the state of Accessibility
        //checking if talkback is off and creating text to speech object
        if (isScreenReaderOn) is_talkBackOn =
            true else tts = TextToSpeech(safeContext) { status -> // To Initialize TTS
            if (status == TextToSpeech.SUCCESS) {
                is_talkBackOn = false
                // Applies saved preferences only after the engine is ready. This may swap in an
                // engine-bound instance, whose own onInit then sets the language.
                setTtsPreferences()
            }
        }
    }

    /**
     * Only onTextChanged acts. The other two callbacks are empty.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
            // Text in the field switches the button to clear mode; an empty field switches it back
            // to voice mode.
            if (!charSequence.isNullOrEmpty()) {
                requireView().findViewById<ImageButton>(R.id.image_button_nearby_places)
                    .apply {
                        setImageResource(R.drawable.ic_baseline_clear_24)
                        contentDescription = getString(R.string.clear_text)
                    }
                isClearTextVisible = true
            } else {
                requireView().findViewById<ImageButton>(R.id.image_button_nearby_places).apply {
                    setImageResource(R.drawable.ic_baseline_mic_24)
                    contentDescription = getString(R.string.voice_search)
                }
                isClearTextVisible = false
            }
        }

        override fun afterTextChanged(editable: Editable?) {}
    }

    /**
     * A keyboard search opens LocationsActivity. Both branches return false, so the event is
     * reported as not consumed.
     */
    private val editorActionListener = OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            goToPlacesSearch()
            return@OnEditorActionListener false
        }
        false
    }
    /**
     * A single instance is used both to request and to remove updates, because
     * removeLocationUpdates matches on the same callback object.
     */
    private val locationCallBack: LocationCallback = MapsLocationCallback(this)

    //Launcher for recognised voice Results
    private val voiceRecognitionResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK
            && activityResult.data != null) {
            // Takes the first entry of the results list, which is the recognizer's top match.
            val spokenText = activityResult.data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!![0]
            requireView().findViewById<EditText>(R.id.edit_text_nearby_places).apply {
                setText(spokenText)
            }
            // The search starts at once, with no extra user action.
            goToPlacesSearch()
        }
    }
    //Launcher for turning on gps
    private val resolutionForResult =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                getLocation()
            } else {
                Log.e(TAG, ": we can't determine your location")
                gettingYourLocationDialog.dismiss()
            }
        }

    /**
     * Updates are requested only when both coarse and fine permissions are held, and they are
     * delivered on the main looper.
     */
    private fun getLocation() {
        val coarseLocationApproved = checkCoarseLocationPermission()
        val fineLocationApproved = checkFineLocationPermission()

        if (coarseLocationApproved && fineLocationApproved) {
            fusedLocationProviderClient.requestLocationUpdates(
                locationRequest, locationCallBack, Looper.getMainLooper()
            )
        } else {
            // The wait dialog goes away before the permission prompt. showLocationView shows it
            // again once permissions are granted.
            gettingYourLocationDialog.dismiss()
            requestPermissions()
        }
    }

    /**
     * API 23 is the first level with runtime permissions.
     */
    private fun checkApiVersion(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * Below API 23 nothing is requested, since location permissions are granted at install on
     * those versions.
     */
    private fun requestPermissions() {


        if (checkApiVersion()) {
            if (!checkCoarseLocationPermission() || !checkFineLocationPermission()) {
                val permissions: MutableList<String> = ArrayList<String>()
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                // The request code must match the check in onRequestPermissionsResult.
                requestPermissions(permissions.toTypedArray(), RC_LOCATION_REQUEST)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // showLocationView runs once every permission asked for is granted.
        if (requestCode == RC_LOCATION_REQUEST && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            showLocationView()
    }

    override fun onResume() {
        super.onResume()
        // Sets the same adapter on the list again on every resume.
        expandableListView.setAdapter(adapter);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lookup and the speech engine set up with the view go with it.
        fusedLocationProviderClient.removeLocationUpdates(locationCallBack)
        // Drops a lookup still waiting on the handler, which would otherwise call requireView
        // after the view is gone.
        handler.removeCallbacksAndMessages(null)
        if (::tts.isInitialized) tts.shutdown()
    }

    private fun checkCoarseLocationPermission(): Boolean {
        // Coarse location grant, one of the two that getLocation and requestPermissions require.
        return ActivityCompat.checkSelfPermission(
            safeContext,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun checkFineLocationPermission(): Boolean {
        // Fine location grant. It is checked separately because the user may grant only coarse
        // location.
        return ActivityCompat.checkSelfPermission(
            safeContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
}
