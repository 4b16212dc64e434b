/*
 * Holds one user's record: an id, full name, mobile number and email.
 */
package com.ixvarex.app.models

data class UserData(
    val _id : String,
    val fullName:String,
    val mobile : Long,
    val emailId : String
)
