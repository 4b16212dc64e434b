/*
 * Readies Robolectric's simulated device before the app's own start-up runs. Consent meta-data,
 * mounted shared storage, host devices and a crash handler are set up first. Then super.onCreate
 * runs, and after it ML Kit's context and the media info are set up.
 */
package com.ixvarex.app

import android.os.Bundle
import android.os.Environment
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The host's part, which Robolectric picks up for MyApplication ("Test" + its name): as an app that asks for
 * consent first, Firebase collection is off (its documented meta-data), so nothing leaves the machine; and the
 * process has a default uncaught-exception handler, as Android's runtime gives every app; the device has shared
 * storage, a network, speech engines and a recognizer (HostDevices.kt), ML Kit's context and media that plays.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        // This edits the package record that the shadow package manager keeps, so these keys are
        // in place before super.onCreate runs the app's start-up.
        val appInfo = shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo!!
        // Any meta-data already present is kept; only these three keys are added or overwritten.
        appInfo.metaData = (appInfo.metaData ?: Bundle()).apply {
            putBoolean("firebase_data_collection_default_enabled", false)
            putBoolean("firebase_crashlytics_collection_enabled", false)
            putBoolean("firebase_analytics_collection_enabled", false)
        }
        // the device's shared storage, where the user's PDFs are
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath())
        HostDevices.install(this)
        // A handler that is already installed is left alone; the one set here only rethrows what
        // it is given.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
        // This runs only after the settings above, so the app's start-up already sees them.
        super.onCreate()
        // ML Kit's MlKitInitProvider, which Robolectric does not run (ReadActivity creates a TextRecognition client)
        MlKitContext.initializeIfNeeded(this)
        // the device plays media files: Robolectric's MediaPlayer is told what a source holds
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }
}
