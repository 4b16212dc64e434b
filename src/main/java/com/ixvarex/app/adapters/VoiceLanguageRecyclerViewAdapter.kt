/*
 * Shows language names as buttons, highlights those whose isSelected is true, and reports taps to
 * itemClick by adapter position. It uses the same row layout as the locale adapter, without long
 * clicks or custom accessibility actions.
 */
package com.ixvarex.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.app.R
import com.ixvarex.app.models.VoiceLanguage

class VoiceLanguageRecyclerViewAdapter(
    val list: List<VoiceLanguage>,
    private var listner: itemClick
) : RecyclerView.Adapter<VoiceLanguageRecyclerViewAdapter.VoiceLanguageViewHolder>() {

    inner class VoiceLanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            val position: Int = adapterPosition

            // A NO_POSITION tap, which happens during removal or before the next layout, is
            // dropped rather than reported as -1.
            if (position == RecyclerView.NO_POSITION) {
                return
            } else {
                listner.onVoiceLanguageItemClick(position)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceLanguageViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_voice_languages, parent, false)
        return VoiceLanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: VoiceLanguageViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_voiceLanguageName).text =
            list[position].languageName

        // A selected row gets the primary tint and the spoken description "<name> has default
        // set". Other rows get black and a null description, which has to be cleared because the
        // holder may have shown a selected item before.
        if(list[position].isSelected) {
            holder.itemView.findViewById<TextView>(R.id.tv_voiceLanguageName).backgroundTintList =
                holder.itemView.context.resources.getColorStateList(R.color.primary)
            holder.itemView.findViewById<TextView>(R.id.tv_voiceLanguageName).contentDescription =
                "${list[position].languageName} has default set"
        } else {

            holder.itemView.findViewById<TextView>(R.id.tv_voiceLanguageName).backgroundTintList =
                holder.itemView.context.resources.getColorStateList(R.color.black)
            holder.itemView.findViewById<TextView>(R.id.tv_voiceLanguageName).contentDescription = null
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface itemClick {
        fun onVoiceLanguageItemClick(position: Int)
    }

}
