/*
 * Reads the "appLanguage" preference, defaulting to "en", and passes the base context with that
 * Locale through ContextUtils.updateLocale before attaching it, so every subclass starts in that
 * language.
 */
package com.ixvarex.app.utils

import android.content.Context
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale
import unnamed.ContextUtils

@Suppress("DEPRECATION")
open class BaseActivity :AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        val sp = PreferenceManager.getDefaultSharedPreferences(newBase)
        val lang = sp.getString("appLanguage","en").toString()

        super.attachBaseContext(ContextUtils.updateLocale(newBase,Locale(lang)))
    }
}
