/*
 * At process start, reads the isDebuggingModeOn flag from the "IxvarexPreference" preferences and
 * turns the crash-screen library on or off with it. It then initializes Firebase.
 */
package com.ixvarex.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import cat.ereza.customactivityoncrash.config.CaocConfig

import com.google.firebase.FirebaseApp

open class MyApplication : Application() {


    private lateinit var sharedPreferences: SharedPreferences

    override  fun onCreate() {
        super.onCreate()
        sharedPreferences = getSharedPreferences("IxvarexPreference", Context.MODE_PRIVATE)

        // Defaults to false when the key has never been stored.
        var isEnabled: Boolean = sharedPreferences.getBoolean("isDebuggingModeOn", false)


        println("################# isEnabled "+isEnabled)
        CaocConfig.Builder.create()
            .enabled(isEnabled)
            .apply()

        FirebaseApp.initializeApp(this)
    }


}
