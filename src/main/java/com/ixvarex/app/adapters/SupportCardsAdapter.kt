/*
 * Shows support cards in a RecyclerView, each with an icon loaded by Glide, a heading, a
 * description and a background color taken from its SupportItem. A tap picks its action by
 * comparing the card's heading with two string resources: share the app, open the app's store
 * page, or else start the item's activity. Sharing attaches a bitmap saved to the media store when
 * storage permission allows, and sends text only otherwise.
 */
package com.ixvarex.app.adapters

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixvarex.app.R
import com.ixvarex.app.models.SupportItem

class SupportCardsAdapter(val list: List<SupportItem>) :
    RecyclerView.Adapter<SupportCardsAdapter.viewHolder>() {

    /**
     * Holds the parent's context from the latest onCreateViewHolder call; the click handler reads
     * string resources from it, and it is always set before any card can be tapped.
     */
    private var context: Context? = null

    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recyclerview_support, parent, false)

        context = parent.context
        return viewHolder(view)
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {

        // Glide loads the item's icon into the row's ImageView and replaces any earlier load still
        // pending on that recycled view.
        Glide.with(holder.itemView.context).load(list[position].icon)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_icon))

        holder.itemView.findViewById<TextView>(R.id.tv_topic).text = list[position].heading
        holder.itemView.findViewById<TextView>(R.id.tv_desc).text = list[position].description



        // A new listener is attached on every bind and captures the position passed here,
        // replacing the listener left by the row's earlier bind.
        holder.itemView.setOnClickListener {

            // Actions are matched by text: a heading equal to the share string shares the app, one
            // equal to the rate string opens the store page, and any other heading starts the
            // item's activity class.
            if (list[position].heading == context?.resources?.getString(R.string.support_share_the_app)) {
                // share the app
                shareApp(holder.itemView.context)
            } else if (list[position].heading == context?.resources?.getString(R.string.support_rate_the_app)) {
                // open the play store
                holder.itemView.context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.ixvarex.app")
                    )
                )
            } else {
                // open the activity of this item
                holder.itemView.context.startActivity(
                    Intent(
                        holder.itemView.context,
                        list[position].activity
                    )
                )
            }


        }

        // backgroundColor must be a string Color.parseColor accepts, such as "#RRGGBB"; any other
        // value throws IllegalArgumentException during binding.
        holder.itemView.findViewById<CardView>(R.id.cardView).setCardBackgroundColor(Color.parseColor(list[position].backgroundColor))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun shareApp(context: Context) {
        // From API 23 (M) permissions are granted at run time, so the image share runs only when
        // write storage access is granted; below 23 the image path is taken directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if the app has permission to write external storage
            if (context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareWithImage(context)
            } else {
                // share the text only
                val shareIntent = Intent(Intent.ACTION_SEND)
                // This text-only share is used when permission is missing, so no image has to be
                // written to shared storage.
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.resources.getString(R.string.share_app_text))
                context.startActivity(
                    Intent
                        .createChooser(
                            shareIntent, context.getString(R.string.send_using)
                        )
                )
            }
        } else {
            shareWithImage(context)
        }

    }

    /**
     * Decodes the gift drawable, inserts it into the media store with the title "Share app", and
     * shares that content URI with the share text; when insertImage returns null or empty, the
     * method ends without starting any share.
     */
    private fun shareWithImage(context: Context) {


        // Get the bitmap from drawable or any other source
        val bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.gift
        )

        // Title for the image
        val fileName = "Share app"


        // Save the bitmap to the media store
        val savedUri = MediaStore.Images.Media.insertImage(
            context.contentResolver,
            bitmap,
            fileName,
            null
        )



        // Check if the bitmap was saved successfully
        if (!savedUri.isNullOrEmpty()) {
            // Parse the saved image location to a URI
            val uri = Uri.parse(savedUri)


            // Create the share intent
            val shareText = context.getString(R.string.share_app_text)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                // The wildcard image type together with EXTRA_STREAM offers the saved picture, and
                // EXTRA_TEXT carries the message for apps that also read text.
                type = "image/*"
                putExtra(Intent.EXTRA_TEXT, shareText)
                putExtra(Intent.EXTRA_STREAM, uri)
            }

            // createChooser shows the app picker every time, titled with send_using, instead of
            // going straight to a remembered default app.
            context.startActivity(
                Intent.createChooser(
                    shareIntent, context.getString(R.string.send_using)
                )

            )
        }
    }

}
