package com.ixvarex.app.activities

/**
 * This is file-private, so other files can declare the same name with their own value.
 */
private const val mUtteranceID = "totts"
