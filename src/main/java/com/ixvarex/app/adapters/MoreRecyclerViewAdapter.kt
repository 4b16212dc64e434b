/*
 * Shows a fixed list of menu entries, each with a name, an icon drawable and a description, in
 * rows inflated from one layout. Taps are reported to the listener together with the whole list,
 * so the caller looks up the tapped entry itself.
 */
package com.ixvarex.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.models.MoreRecyclerViewItem

class MoreRecyclerViewAdapter (
        val list: List<MoreRecyclerViewItem>,
        private var listner: itemClick
): RecyclerView.Adapter<MoreRecyclerViewAdapter.viewHolder>(){

    interface itemClick {
        fun onMoreItemClick(position: Int, list : List<MoreRecyclerViewItem>)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): viewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_more, parent, false)
        return viewHolder(view)
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_voiceLanguageName).text = list[position].name
        // icon is a drawable resource id; AppCompatResources resolves it against the row's
        // context, so vector drawables also load on older API levels.
        holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(AppCompatResources.getDrawable(holder.itemView.context, list[position].icon))
        holder.itemView.findViewById<TextView>(R.id.tv_moreDesc).text=list[position].desc


    }

    override fun getItemCount(): Int = list.size

    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is NO_POSITION while the row is being removed or before layout, so
            // such taps are dropped instead of being passed on with an invalid index.
            val position = adapterPosition
            if(position != RecyclerView.NO_POSITION)
                listner.onMoreItemClick(position, list)
        }
    }

}
