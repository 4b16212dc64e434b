package com.ixvarex.app.activities

/** UtteranceId of speech */
private const val UTTERANCE_ID = "9999999"
