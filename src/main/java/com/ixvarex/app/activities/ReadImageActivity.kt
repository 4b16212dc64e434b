/*
 * Holds a file-private utterance ID constant for text-to-speech calls.
 */
package com.ixvarex.app.activities

private const val UTTERANCE_ID = "9999999"
