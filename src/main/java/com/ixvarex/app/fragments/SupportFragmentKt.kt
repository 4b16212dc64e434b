package com.ixvarex.app.fragments

/**
 * File-private log tag, not visible outside this file.
 */
private const val TAG = "SendOtpFragment"
