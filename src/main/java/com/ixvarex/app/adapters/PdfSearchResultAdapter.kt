/*
 * Lists PDF search results by name only, reusing the gallery row layout. Its icon view is never
 * set here and keeps whatever that layout defines. Taps forward the position and the full result
 * list to the itemClick listener.
 */
package com.ixvarex.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.data.db.entities.PdfListItem

class PdfSearchResultAdapter(
    val itemList : List<PdfListItem>,
    private var listner: itemClick
): RecyclerView.Adapter<PdfSearchResultAdapter.viewHolder>() {
    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Positions of rows that are being removed are NO_POSITION and are not reported.
            val position = adapterPosition
            if(position != RecyclerView.NO_POSITION)
                listner.onItemClick(position, itemList)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): viewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_pdf_gallery, parent, false)
        return viewHolder(view)
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        // Only the name TextView is bound; this id is the one the shared gallery layout uses for
        // its title.
        holder.itemView.findViewById<TextView>(R.id.tv_voiceLanguageName).text = itemList[position].name
    }

    override fun getItemCount(): Int = itemList.size

    interface itemClick {
        fun onItemClick(position: Int, searchResults: List<PdfListItem>)
    }
}
