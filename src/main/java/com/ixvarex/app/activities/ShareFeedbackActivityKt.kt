@file:JvmName("ShareFeedbackActivityKt")

package com.ixvarex.app.activities

private const val TAG = "ShareFeedbackActivity"
/**
 * Process-wide values shared across activities. ShareFeedbackActivity replaces them with stored
 * ones.
 */
var userId = "Not set"
var userName = "Not set"
