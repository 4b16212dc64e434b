package com.ixvarex.app.utils

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import android.view.WindowManager
import kotlin.system.exitProcess

class CrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {
    /**
     * Captured when constructed, so create this before register() replaces the default;
     * unregister() restores it.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler() as Thread.UncaughtExceptionHandler

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "uncaughtException: " , throwable )
        // The main thread's looper ends with it, so no dialog can show there: its exception goes
        // straight on to the earlier handler. A worker has no looper: its dialog shows on the main thread.
        if (thread == Looper.getMainLooper().thread) return defaultHandler.uncaughtException(thread, throwable)
        Handler(Looper.getMainLooper()).post {
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle("Error")
            dialog.setMessage(throwable.message)
            // Not cancelable, so the user must choose Close or Cancel.
            dialog.setCancelable(false)


            dialog.setPositiveButton("Close") { _, _ ->
                Process.killProcess(Process.myPid())
                exitProcess(1)
            }

            dialog.setNegativeButton("Cancel") { d, _ ->
                d.dismiss()
                // Cancel hands the exception on to the earlier handler.
                defaultHandler.uncaughtException(thread, throwable)
            }

            val alertDialog = dialog.create()
            alertDialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            alertDialog.show()
        }
    }

    fun register() {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun unregister() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
    }
}
