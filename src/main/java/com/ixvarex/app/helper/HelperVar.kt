/*
 * Holds speech-service constants and one shared mutable Boolean flag, initially false.
 */
package com.ixvarex.app.helper

object HelperVar {

    const val speechSubscriptionKey: String = "YOUR_SPEECH_SUBSCRIPTION_KEY"
    const val serviceRegion: String = "eastus"

    @JvmStatic
    var IS_SERVICE_ON: Boolean = false
}
