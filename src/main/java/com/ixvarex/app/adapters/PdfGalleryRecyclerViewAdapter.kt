package com.ixvarex.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.data.db.entities.GalleryItem

class PdfGalleryRecyclerViewAdapter (
    val galleryItems: List<GalleryItem>,
    private var listner: itemClick
): RecyclerView.Adapter<PdfGalleryRecyclerViewAdapter.PdfGalleryViewHolder>(){

    /**
     * The click passes the whole list with the position, so the receiver can read the item.
     */
    interface itemClick {
        fun onItemClick(position: Int, items: List<GalleryItem>)
    }

    inner class PdfGalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Clicks arriving while the item has no adapter position are ignored.
         */
        override fun onClick(v: View?) {
            val position = adapterPosition
            if(position != RecyclerView.NO_POSITION)
                listner.onItemClick(position, galleryItems)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PdfGalleryViewHolder {
        // This row layout is shared with search results.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_pdf_gallery, parent, false)
        return PdfGalleryViewHolder(view)
    }

    override fun onBindViewHolder(holder: PdfGalleryViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_voiceLanguageName).text = galleryItems[position].name
        // type is a string compared with the enum name, for example "FOLDER". Only folders have
        // an icon; other rows show none, as the layout has it, even in a row a folder used before.
        if(galleryItems[position].type == ItemType.FOLDER.toString()){
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(AppCompatResources.getDrawable(holder.itemView.context,R.drawable.ic_baseline_folder_24))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(null)
        }
    }

    override fun getItemCount(): Int = galleryItems.size
}
