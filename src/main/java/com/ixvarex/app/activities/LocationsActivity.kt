package com.ixvarex.app.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.databinding.ActivityLocationsBinding

import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.TextView

import com.google.firebase.database.FirebaseDatabase

private var tv_locationNotFound: TextView? = null
private var progressbar_locationResult: ProgressBar? = null


private val RC_LOCATION_REQUEST = 1000
private val RC_getCurrentLocation = 2000

class LocationsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLocationsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
