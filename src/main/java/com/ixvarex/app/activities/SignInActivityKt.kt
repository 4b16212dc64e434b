@file:JvmName("SignInActivityKt")

package com.ixvarex.app.activities

/**
 * Request code for the sign-in result. Keep it distinct from other codes checked in the same
 * result callback.
 */
const val AUTH_REQUEST_CODE: Int = 231
