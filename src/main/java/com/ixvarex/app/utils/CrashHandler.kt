package com.ixvarex.app.utils

import android.content.Context
import android.util.Log

class CrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {
    /**
     * Captured when constructed, so create this before register() replaces the default;
     * unregister() restores it.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler() as Thread.UncaughtExceptionHandler

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "uncaughtException: " , throwable )
        // The crashing thread is dying (on the main thread, so is its looper), so it can show no dialog:
        // the exception goes on to the earlier handler, which reports it and ends the process.
        defaultHandler.uncaughtException(thread, throwable)
    }

    fun register() {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun unregister() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
    }
}
