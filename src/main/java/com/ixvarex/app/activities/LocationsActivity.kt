package com.ixvarex.app.activities

import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView

import com.google.firebase.database.FirebaseDatabase

private var user_uid: String? = null
private var tv_locationNotFound: TextView? = null
private var progressbar_locationResult: ProgressBar? = null
private lateinit var database: FirebaseDatabase
private var adapter: ArrayAdapter<String>? = null
private var placesArray: MutableList<String> = mutableListOf()

var currentLat = 0.0
var currentLong = 0.0
var goLat=0.0
var goLng=0.0

private val RC_LOCATION_REQUEST = 1000
private val RC_getCurrentLocation = 2000
