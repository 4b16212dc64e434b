package com.ixvarex.app.fragments

/**
 * Request code that identifies the location request when its result comes back.
 */
private const val RC_LOCATION_REQUEST = 1000
