/*
 * Builds the typed backend API on demand: every read of client_2 and every call to getClient_2
 * makes a new Retrofit instance, with Gson handling JSON bodies.
 */
package com.ixvarex.app.clients

import android.os.Handler
import android.os.Looper
import com.ixvarex.app.interfaces.ApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit client of the app's backend. Its address is one setting: the system property
 * "ixvarex.backend.url", which runs point at the backend on this machine. Callbacks run on the
 * main thread, as Retrofit does on a device.
 */
object ApiClient {
    /**
     * Read at each build, so a change reaches only clients built later; Retrofit rejects a base
     * URL whose path lacks a trailing slash.
     */
    @JvmStatic
    var baseUrl: String = System.getProperty("ixvarex.backend.url", "http://127.0.0.1:8080/")

    @get:JvmName("client2")
    val client_2: ApiInterface
        get() = getClient_2()

    @JvmStatic
    fun getClient_2(): ApiInterface = Retrofit.Builder()
        .baseUrl(baseUrl)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiInterface::class.java)
}
