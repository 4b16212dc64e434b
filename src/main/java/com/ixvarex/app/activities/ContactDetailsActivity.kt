/*
 * Wires three buttons to contact channels. Two open a fixed link inside one particular messaging
 * app through openInApp, and the third opens a chooser of mail composers with a preset recipient
 * and subject.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.R

/**
 * The app's contact ways: WhatsApp and mail as CustomerServiceActivity sends them, Telegram as
 * FeedbackDialogFragment does.
 */
class ContactDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.btn_contactWhatsapp)!!.setOnClickListener {
            openInApp("https://wa.me/910000000000", "com.whatsapp", R.string.whatsapp_not_install)
        }
        findViewById<Button>(R.id.btn_contactTelegram)!!.setOnClickListener {
            openInApp("https://telegram.me/demochannel", "org.telegram.messenger", R.string.telegram_not_install)
        }
        findViewById<Button>(R.id.btn_contactMail)!!.setOnClickListener {
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps. The recipient
            // is passed through EXTRA_EMAIL as an array.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Query")
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"))
        }
    }

    /** The link pinned to its app; a toast when that app is not installed. */
    private fun openInApp(link: String, app: String, notInstalled: Int) {
        // setPackage pins the intent to that one app, so resolveActivity returns null when the app
        // is absent instead of falling back to another handler such as a browser.
        val sendIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app)
        if (sendIntent.resolveActivity(packageManager) != null) {
            startActivity(sendIntent)
        } else {
            Toast.makeText(this, getString(notInstalled), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true so the up press is consumed here and not passed to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
