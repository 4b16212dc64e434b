/*
 * Shows the about screen: the layout is inflated through view binding, a version label is filled,
 * and four buttons each start another activity. Two buttons open web pages through ACTION_VIEW,
 * one opens the open-source license list, and one opens ContactDetailsActivity. The Up arrow in
 * the action bar closes the screen.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.R
import com.ixvarex.app.databinding.ActivityAboutBinding
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

class AboutActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAboutBinding
    /**
     * The Up arrow finishes the screen, but the call still falls through to super, whose result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this.finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This enables the Up arrow handled in onOptionsItemSelected. It is skipped when the theme
        // supplies no action bar.
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The label is looked up by id rather than through binding. Its text is the version string
        // resource followed by a fixed literal.
        findViewById<TextView>(R.id.version_text).text =
            resources.getString(R.string.version) + "5.1.0"


        binding.buttonContact.setOnClickListener { openContactDetails() }
        binding.buttonPrivacy.setOnClickListener { openPrivacy() }
        binding.buttonTerms.setOnClickListener { openTerms() }
        binding.buttonOsl.setOnClickListener { openOpenSourceLicenses() }

    }

    private fun openPrivacy() {
        // ACTION_VIEW hands the URI to whichever app handles it, usually a browser. startActivity
        // throws ActivityNotFoundException when no app can.
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse( "https://app-vendor.example/terms")
        startActivity(i)
    }
    private fun openTerms() {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse( "https://app-vendor.example/terms")
        startActivity(i)
    }

    private fun openOpenSourceLicenses() {
        // OssLicensesMenuActivity lists the licenses that the Play services oss-licenses plugin
        // gathers at build time.
        val i = Intent(this, OssLicensesMenuActivity::class.java)
        startActivity(i)

    }


    private fun openContactDetails() {
        val i = Intent(this, ContactDetailsActivity::class.java)
        startActivity(i)

    }

}
