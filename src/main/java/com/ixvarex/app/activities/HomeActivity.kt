package com.ixvarex.app.activities

/**
 * Log tag for messages from this file.
 */
private const val TAG = "HomeActivity"
