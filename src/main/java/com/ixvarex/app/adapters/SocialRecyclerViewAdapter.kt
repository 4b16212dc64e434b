package com.ixvarex.app.adapters

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.app.R
import com.ixvarex.app.models.SocialGroupsModel

/**
 * Each card offers a social group or game link. The context must be an Activity because joinAlert
 * builds an AlertDialog and starts activities from it.
 */
class SocialRecyclerViewAdapter(
    private val context: Activity,
    private val dataList: List<SocialGroupsModel>
) : RecyclerView.Adapter<SocialRecyclerViewAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var socialTitle: TextView = itemView.findViewById(R.id.social_title)
        var socialDescription: TextView = itemView.findViewById(R.id.social_description)
        var socialButton: CardView = itemView.findViewById(R.id.social_button)
        var socialButtonText: TextView = itemView.findViewById(R.id.social_button_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.social_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // get current item using model and position
        val currentItem: SocialGroupsModel = dataList[position]
        // get the view to show data on and set the data related to various facilities provided in a cell
        with(holder) {
            socialTitle.text = currentItem.title
            // Gives the title's click action the get_more_details label, so screen readers
            // announce that label instead of the generic hint. The delegate is replaced on every
            // bind.
            ViewCompat.setAccessibilityDelegate(socialTitle, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // add a custom action
                    val customAction = AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, context.resources.getString(R.string.get_more_details))
                    info.addAction(customAction)
                }
            })

            socialTitle.setOnClickListener(View.OnClickListener {
                if (socialDescription.visibility.equals(View.VISIBLE)) {
                    // hide the description
                    socialDescription.visibility = View.GONE
                } else {
                    // show the description
                    socialDescription.visibility = View.VISIBLE
                    // Sends a focus event so screen readers move to the newly shown description
                    // and read it.
                    socialDescription.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            })

            // The link must be non-null, because `!!` throws NullPointerException otherwise. Any
            // link containing "play.google.com" is treated as a game and gets the "get" wording.
            val socialLink = currentItem.link
            // check if it is a game link or a social group link
            if (socialLink!!.contains("play.google.com")) {
                // change the button text
                holder.socialButtonText.setText(R.string.get)
                // set the button content description
                holder.socialButtonText.contentDescription = String.format(
                    context.resources.getString(R.string.get_community_button), currentItem.title
                )
            } else {
                // a row that showed a game before gets the join wording back
                holder.socialButtonText.setText(R.string.join)
                // set the button content description
                holder.socialButtonText.contentDescription = String.format(
                    context.resources.getString(R.string.join_community_button), currentItem.title
                )
            }

            socialDescription.setText(currentItem.description)
            // The item is captured at bind time, so a click opens the link of the item this holder
            // last showed.
            socialButton.setOnClickListener { joinAlert(currentItem.link) }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Uses the same "play.google.com" test as onBindViewHolder to pick between the game and group
     * messages. A null link throws here too.
     */
    private fun joinAlert(link: String?) {
        var message: Int = R.string.group_join_message
        // check if it is a game link or a join group link
        if (link!!.contains("play.google.com")) {
            // change the message on the alert dialog box and set it to get the game message
            message = R.string.game_message
        }

        //show a dialog box
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        with(builder) {
            setTitle(R.string.alert)
            setMessage(message)
            // The dialog closes only through its two buttons, so the user has to confirm or
            // cancel.
            setCancelable(false)
            setPositiveButton(R.string.i_understand) { _, _ ->
                // open the link
                val intent: Intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(link))
                // startActivity throws ActivityNotFoundException when no installed app can handle
                // the link.
                context.startActivity(intent)
            }
            setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
        }

        // create and show the alert dialog
        val dialog = builder.create()
        dialog.show()
    }
}
