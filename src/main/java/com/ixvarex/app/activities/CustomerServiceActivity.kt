/*
 * Offers three ways to reach support, each wired to a row of the layout in onCreate: a WhatsApp
 * chat opened by deep link, an email draft sent through a chooser, and a call-back request. The
 * call-back path runs through requestACall. It shows a dialog form and, on OK, sends the typed
 * number plus the Firebase user id and name to ApiClient.client_2 as an asynchronous Retrofit
 * call. Its callbacks report the outcome by toast. The toolbar's Up arrow is routed to back
 * navigation in onOptionsItemSelected.
 */
package com.ixvarex.app.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.R
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.models.CustomDetectionModel
import com.google.firebase.auth.FirebaseAuth
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.text.trimIndent

class CustomerServiceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_support)
        setSupportActionBar(findViewById(R.id.toolbar))

        // The action bar exists only after setSupportActionBar, so the Up arrow is enabled here
        // and not earlier.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        findViewById<LinearLayout>(R.id.chat_with_us_whatsapp).setOnClickListener {
            try {

                val pm: PackageManager = this.packageManager

                val sendIntent = Intent(Intent.ACTION_VIEW)
                val text = "https://wa.me/" + "910000000000" + "?"
                // Pinning the package makes resolveActivity return null when WhatsApp is not
                // installed, which picks the toast branch instead of letting startActivity fail.
                sendIntent.setPackage("com.whatsapp")
                sendIntent.data = Uri.parse(text)
                if (sendIntent.resolveActivity(pm) != null) {
                    startActivity(sendIntent)
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.whatsapp_not_install),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: java.io.UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        findViewById<LinearLayout>(R.id.mail_us).setOnClickListener {
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            // ACTION_SENDTO with a bare mailto URI limits the match to email apps, and the
            // recipient comes from EXTRA_EMAIL instead of the URI.
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Query")
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"))
        }

        findViewById<LinearLayout>(R.id.call_us).setOnClickListener {
            requestACall()
        }
    }

    private fun requestACall() {

        val client2 = ApiClient.client_2
        // Inflated with no parent because the dialog adopts the view through setView; the OK
        // handler reads both fields from this same view.
        val dialogView: View =
            layoutInflater.inflate(R.layout.call_request_alert_dialog_layout, null)
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(R.string.phone_number_message)
        builder.setView(dialogView)

        // Builder buttons dismiss the dialog on tap, so the form is already closing when this
        // runs. With no signed-in user the uid becomes the text "null" through toString.
        builder.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, _ ->
            val uid: String = FirebaseAuth.getInstance().uid.toString()

            val name: EditText = dialogView.findViewById(R.id.req_call_name)
            val number: EditText = dialogView.findViewById(R.id.req_call_num)

            // Only emptiness is checked, so a field of spaces passes and is sent as typed.
            if (name.text.toString().isNotEmpty() && number.text.toString().isNotEmpty()) {
                // The number goes as the first argument and a note such as "UID abc123 Name Ann"
                // as the second.
                client2.callRequest(
                    number.text.toString(),
                    "UID $uid Name ${name.text}".trimIndent()
                )
                    .enqueue(object : Callback<CustomDetectionModel> {
                        override fun onResponse(
                            call: Call<CustomDetectionModel>,
                            response: Response<CustomDetectionModel>
                        ) {
                            // A null body, as on a non-2xx response, is an error too.
                            val body: CustomDetectionModel? = response.body()

                            // Success needs the raw field to equal this exact text; any other
                            // value, or a null body, falls to the error toast.
                            if (body?.raw == "RECIEVED OK") {
                                dialog.dismiss()
                                Toast.makeText(
                                    this@CustomerServiceActivity,
                                    resources.getString(R.string.request_received_you_will_get_a_call_soon),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                dialog.dismiss()
                                Toast.makeText(
                                    this@CustomerServiceActivity,
                                    resources.getString(R.string.error_try_again),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // Reached on network or conversion errors. The throwable's message is
                        // appended to the error text, and a null message shows as "null".
                        override fun onFailure(call: Call<CustomDetectionModel>, t: Throwable) {

                            Log.e("CustomerServiceActivity", "onFailure: ", t)
                            dialog.dismiss()
                            Toast.makeText(
                                this@CustomerServiceActivity,
                                resources.getString(R.string.error) + t.message,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    })

            } else {
                Toast.makeText(
                    this,
                    this.resources.getString(R.string.cannot_submit_empty_value),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
        // Cancel only closes the dialog, so no request is sent.
        builder.setNegativeButton(
            R.string.cancel
        ) { dialog, _ -> dialog?.dismiss() }

        val dialog = builder.create()

        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow arrives as android.R.id.home and is handled as back; other items go to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
