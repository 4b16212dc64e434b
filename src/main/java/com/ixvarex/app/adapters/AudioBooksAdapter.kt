package com.ixvarex.app.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.AudioPlayerService
import com.ixvarex.app.R
import com.ixvarex.app.activities.AudioBookPlayerActivity
import com.ixvarex.app.models.AudioBook

//Adapter for displaying items in RecyclerView
class AudioBooksAdapter(val list: ArrayList<AudioBook>) :
    RecyclerView.Adapter<AudioBooksAdapter.ViewHolder>() {

    //inner class to access and modify each item in the RecyclerView
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textView_title)
        val author: TextView = itemView.findViewById(R.id.textView_author)
    }

    //function to initialise ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Passing parent with attachToRoot false keeps the XML layout params, and RecyclerView
        // attaches the view itself.
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recyclerview_audio_book, parent, false)
        )
    }

    //To  add values to views in each ViewHolder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //fetching the instance of sharedPreference
        val sharedPref =
            holder.itemView.context.getSharedPreferences(
                "IxvarexPreference",
                Context.MODE_PRIVATE
            )
        // The editor is fetched once per bind and used only by this item's click listener.
        val editor = sharedPref.edit()

        // on click listener on each item
        holder.itemView.setOnClickListener {
            // "notAvailable" is returned until any book has been opened, so a first click stops
            // the service unless a file path equals that string.
            val value = sharedPref.getString("existingUri", "notAvailable")
            println("####### value to compare is 21 $value")
            println("####### value to compare is ${!(value == list[position].filePath)}")
            // If the same file is already loaded, the service keeps running, so reopening that
            // book does not interrupt playback.
            if (!(value == list[position].filePath)) {
                //stopping the playing service when a different book is selected
                holder.itemView.context.stopService(
                    Intent(
                        holder.itemView.context,
                        AudioPlayerService::class.java
                    )
                )
            }
            //opening the player with the selected audio book
            val intent = Intent(holder.itemView.context, AudioBookPlayerActivity::class.java)
            // The extras are keyed "uri", "title" and "author". The player activity must read the
            // same keys.
            intent.putExtra("uri", list[position].filePath)
            intent.putExtra("title", list[position].title)
            intent.putExtra("author", list[position].author)
            // If a player activity is already in the task, the activities above it are finished
            // instead of a second player being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            holder.itemView.context.startActivity(intent)
            // This is stored after the player starts. apply() writes asynchronously, and the next
            // click compares against this path.
            editor.putString("existingUri", list[position].filePath).apply()
        }

        //setting the title and author of the item
        holder.title.text = list[position].title
        holder.author.text = list[position].author
    }

    override fun getItemCount() =
        list.size
}
