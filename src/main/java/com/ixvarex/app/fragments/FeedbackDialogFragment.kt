/*
 * Shows a "chat with us" alert dialog. Its positive button is labelled cancel and dismisses the
 * dialog, and the other two buttons open a fixed Telegram channel or WhatsApp number. newInstance
 * packs the title, an about text and the current Firebase user id into the arguments.
 * onCreateDialog reads only the title and builds the dialog. onStart runs once the dialog exists
 * and caches its positive button. Each chat button sends a VIEW intent pinned to one app package,
 * and shows a toast instead when that app cannot handle it.
 */
package com.ixvarex.app.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixvarex.app.R
import com.google.firebase.auth.FirebaseAuth
import java.io.UnsupportedEncodingException

class FeedbackDialogFragment : DialogFragment() {

    /**
     * Stays null until onStart runs, because the AlertDialog and its buttons do not exist before
     * then.
     */
    var positiveButton : Button? = null


    override fun onStart() {
        super.onStart()
        // Get the Alert Dialog
        val dialog = dialog as AlertDialog?
        if (dialog != null) {
            // Get the Positive Button
            positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val goodBtn = getString(R.string.good)
        val average = getString(R.string.average)
        val bad = getString(R.string.bad)
        val good = getString(R.string.good)

        // requireArguments throws when no arguments were set, so create this dialog through
        // newInstance.
        val title = requireArguments().getString("title")

        val exceptionFeedbackDialog = dialog as AlertDialog?

        // Build the dialog
        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
        builder.setTitle(R.string.chat_with_us)
        builder.setMessage(R.string.chat_message)

        // The positive slot carries the cancel label, so "positive" here means close.
        builder.setPositiveButton(
            getString(R.string.cancel)
        ) { di, which -> di.dismiss() }


        builder.setNegativeButton(getString(R.string.telegram)) { di, id ->
            val pm: PackageManager = requireActivity().packageManager

            val TELEGRAM_ID: String = "demochannel"
            try {

                // setPackage restricts resolution to the Telegram app, so the URL never falls back
                // to a browser.
                val sendIntent: Intent = Intent("android.intent.action.VIEW")
                val url: String = "https://telegram.me/" + TELEGRAM_ID
                sendIntent.setPackage("org.telegram.messenger")
                sendIntent.setData(Uri.parse(url))


                // resolveActivity returns null when no activity in that package handles the URL.
                // Checking it first avoids the ActivityNotFoundException that startActivity would
                // throw.
                if (sendIntent.resolveActivity(pm) != null) {
                    startActivity(sendIntent)
                } else {
                    Toast.makeText(activity,
                        getString(R.string.telegram_not_install),
                        Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                println("TELEGRAMMMMMMMMMM $e")
            }
        }


        builder.setNeutralButton(getString(R.string.whatsapp)) { di, id ->

            try {
                val mPackageManager: PackageManager = requireActivity().packageManager
                val mPackageName =
                    requireActivity().javaClass.simpleName.toString()

                val WHATS_DIRECT = "910000000000"
                val uri: String?
                val sendIntent: Intent = Intent("android.intent.action.VIEW")
                uri = "https://wa.me/" + WHATS_DIRECT
                // Pins the wa.me URL to the WhatsApp package, the same way the Telegram button
                // does.
                sendIntent.setPackage("com.whatsapp")
                sendIntent.setData(Uri.parse(uri))

                // Same guard as the Telegram button: start only if WhatsApp can resolve the
                // intent, otherwise show a toast.
                if (sendIntent.resolveActivity(mPackageManager) != null) {
                    startActivity(sendIntent)
                } else {
                    Toast.makeText(activity,
                        getString(R.string.whatsapp_not_install),
                        Toast.LENGTH_SHORT).show()
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }

        return builder.create()
    }

    companion object {
        fun newInstance(title: String?, about: String?): FeedbackDialogFragment {
            // getUid is null when no user is signed in, so user_uid may be stored as null.
            val uid = FirebaseAuth.getInstance().getUid()
            val frag = FeedbackDialogFragment()
            val args = Bundle()
            // Only "title" is read back in onCreateDialog. "user_uid" and "about" travel with the
            // fragment but are not used in this class.
            args.putString("title", title)
            args.putString("user_uid", uid)
            args.putString("about", about)
            frag.setArguments(args)
            return frag
        }
    }
}
