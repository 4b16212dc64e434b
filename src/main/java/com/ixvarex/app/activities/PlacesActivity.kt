package com.ixvarex.app.activities

import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase

private const val RC_LOCATION_REQUEST = 1000
/**
 * These are top-level internal vars, so there is one copy for the whole module and it outlives any
 * activity. The coordinates stay 0.0 until assigned.
 */
internal var progressbarSearchResult: ProgressBar? = null
internal var tv_notFound: TextView? = null
internal var placesArray = mutableListOf<String>()
internal var adapter: ArrayAdapter<String>? = null
internal var currentLat: Double = 0.0
internal var currentLong: Double = 0.0
internal var goLat: Double = 0.0
internal var goLng: Double = 0.0
internal var database: FirebaseDatabase? = null
internal var user_uid: String? = null
internal var placesBaseUrl: String = System.getProperty("ixvarex.places.url", "https://maps.googleapis.com")
