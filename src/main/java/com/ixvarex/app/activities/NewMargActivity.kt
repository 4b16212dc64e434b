/*
 * Hosts MapsFragment as the whole content view and adds it only on a fresh start.
 */
package com.ixvarex.app.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.fragments.MapsFragment

/**
 * The old home's maps screen. Its layout (ActivityNewMargBinding) holds exactly MapsFragment's views: it is the
 * same screen, so it shows MapsFragment.
 */
class NewMargActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the existing MapsFragment, so adding it
        // again would stack two copies.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, MapsFragment()).commit()
        }
    }
}
