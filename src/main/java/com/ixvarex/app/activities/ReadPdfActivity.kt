package com.ixvarex.app.activities

private const val TAG = "ReadPdfActivity"
/**
 * These are internal top-level vars, so any file in the module can change these defaults.
 */
internal var pitch: Float = 0.7F
internal var speed: Float = 1.0F
private const val UTTERANCE_ID = "9999999"
