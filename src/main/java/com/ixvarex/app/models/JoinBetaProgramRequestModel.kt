/*
 * Carries six nullable strings for a beta program join request.
 */
package com.ixvarex.app.models

data class JoinBetaProgramRequestModel (
        val from: String?,
        val name: String?,
        val age: String?,
        val city: String?,
        val occupation: String?,
        val mobileNumber: String?) {
}
