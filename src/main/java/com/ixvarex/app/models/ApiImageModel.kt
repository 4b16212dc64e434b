/*
 * Mutable model for the image response endpoint, in which Gson maps each field to the JSON key in
 * its annotation and every field starts null.
 */
package com.ixvarex.app.models

import com.google.gson.annotations.SerializedName

class ApiImageModel {
    @SerializedName("data")
    var data: String?=null
    @SerializedName("working_mode")
    var working_mode: String?=null
    /**
     * Private, so it can only be set through the two-argument overload below, yet Gson still reads
     * and writes it.
     */
    @SerializedName("api_response")
    private var api_response: String?=null
    @SerializedName("baseImage64")
    var baseImage64: String?=null

    // Setter-style functions named after the class; they are not constructors
    fun ApiImageModel(data: String?) {
        this.data = data
    }

    fun ApiImageModel(data: String?, working_mode: String?, baseImage64: String?) {
        this.data = data
        this.working_mode = working_mode
        this.baseImage64 = baseImage64
    }

    fun ApiImageModel(baseImage64: String?, api_response: String?) {
        this.baseImage64 = baseImage64
        this.api_response = api_response
    }
}
