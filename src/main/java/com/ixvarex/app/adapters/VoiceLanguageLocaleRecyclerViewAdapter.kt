/*
 * Lists text-to-speech voices as buttons labelled with the locale's display name, a 1-based number
 * and a default marker when the pair's Boolean is true. Taps and long taps are passed up as
 * adapter positions to the two listener interfaces. The accessibility labels describe these
 * gestures as selecting a voice and listening to a sample.
 */
package com.ixvarex.app.adapters

import android.speech.tts.Voice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.app.R

class VoiceLanguageLocaleRecyclerViewAdapter(
    val list: List<Pair<Voice, Boolean>>,
    private var listener: itemClick,
    private var longListener: itemLongClick
) : RecyclerView.Adapter<VoiceLanguageLocaleRecyclerViewAdapter.VoiceLanguageViewHolder>() {

    /**
     * The holder registers itself once, at creation, as both the click and the long-click listener
     * of the whole row, so binding only has to update the text and the tint.
     */
    inner class VoiceLanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnLongClickListener {

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        override fun onClick(view: View?) {
            val position: Int = adapterPosition

            // adapterPosition is NO_POSITION while the item is being removed or the data changed
            // without a new layout pass; such taps are ignored instead of passing -1 as an index.
            if (position == RecyclerView.NO_POSITION) {
                return
            } else {
                listener.onVoiceLanguageItemClick(position)
            }

        }

        override fun onLongClick(view: View?): Boolean {
            val position: Int = adapterPosition

            // Long clicks return true on every path, which consumes the event so that no regular
            // click fires after it.
            if (position == RecyclerView.NO_POSITION) {
                return true
            } else {
                longListener.onVoiceLanguageItemLongClick(position)
            }
            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceLanguageViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_voice_languages, parent, false)
        return VoiceLanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: VoiceLanguageViewHolder, position: Int) {
        val languageBtn: TextView = holder.itemView.findViewById(R.id.tv_voiceLanguageName)
        // add the language number to the language name
        var languageName: String = list[position].first.locale.displayName
        // Example: at position 2, a voice whose locale displays as English (United Kingdom) reads
        // "English (United Kingdom) (3)", and "English (United Kingdom) (3) (default)" if its flag
        // is true.
        languageName += " ("+(position+1)+")"
        if (list[position].second) {
            languageName = "$languageName (default)"
            languageBtn.text = languageName
            // Both branches set the text and the tint because holders are reused; without the
            // black tint a recycled row would keep the default highlight.
            languageBtn.backgroundTintList =
                holder.itemView.context.resources.getColorStateList(R.color.primary)
        } else {
            languageBtn.text = languageName
            languageBtn.backgroundTintList =
                holder.itemView.context.resources.getColorStateList(R.color.black)
        }
        // A new delegate is installed on every bind; it gives spoken labels to the standard click
        // and long-click actions and adds no new behaviour.
        ViewCompat.setAccessibilityDelegate(languageBtn, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // add a custom action

                val select = AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfo.ACTION_CLICK,
                    holder.itemView.context.resources.getString(R.string.select)
                )
                val listen = AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfo.ACTION_LONG_CLICK,
                    holder.itemView.context.resources.getString(R.string.litsen_sample_audio)
                )
                info.addAction(select)
                info.addAction(listen)
            }
        })
        holder.itemView.tag = position
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Callbacks receive only the position, so the caller looks up list[position] itself.
     */
    interface itemClick {
        fun onVoiceLanguageItemClick(position: Int)
    }

    interface itemLongClick {
        fun onVoiceLanguageItemLongClick(position: Int)
    }

}
