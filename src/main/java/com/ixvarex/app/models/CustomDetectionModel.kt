/*
 * Mutable model for detection requests and results, whose JSON keys match the form field names of
 * customDetect. Each overload fills one group of fields.
 */
package com.ixvarex.app.models

import com.google.gson.annotations.SerializedName

class CustomDetectionModel {
    @SerializedName("imageBase64")
    var image: String? = null

    @SerializedName("ToDo")
    var todo: String? = null

    @SerializedName("ObjectName")
    var object_name: String? = null

    @SerializedName("UserID")
    var user_id: String? = null

    /**
     * Filled from a JSON array of integers, and it stays null when the key is missing.
     */
    @SerializedName("Center")
    var Center: List<Int>? = null

    @SerializedName("Detected_points")
    var Detected_points: String? = null

    @SerializedName("raw")
    var raw: String? = null

    // Setter-style functions named after the class; they are not constructors
    fun CustomDetectionModel(raw: String?) {
        this.raw = raw
    }

    /**
     * Takes image first, unlike customDetect, which takes it last, so pass arguments by name.
     */
    fun CustomDetectionModel(image: String?, todo: String?, object_name: String?, user_id: String?) {
        this.image = image
        this.todo = todo
        this.object_name = object_name
        this.user_id = user_id
    }

    fun CustomDetectionModel(Center: List<Int>?, Detected_points: String?) {
        this.Center = Center
        this.Detected_points = Detected_points
    }
}
