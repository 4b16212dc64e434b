/*
 * Renders onboarding slides. Each slide's image is chosen by its position, not taken from the list
 * item, and is loaded with Glide; heading and description come from the list entry at that
 * position.
 */
package com.ixvarex.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvarex.app.R
import com.ixvarex.app.models.OnBoardingInfoItem

class OnBoardingSlidesAdapter(
    val list: List<OnBoardingInfoItem>
) : RecyclerView.Adapter<OnBoardingSlidesAdapter.viewHolder>(){

    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OnBoardingSlidesAdapter.viewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.onboarding_slide_item, parent, false)
        return viewHolder(view)
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        // Glide loads the drawable asynchronously and cancels any earlier request into the same
        // recycled ImageView.
        Glide.with(holder.itemView.context)
            .load(getImageForSlide(position))
            .into(holder.itemView.findViewById<ImageView>(R.id.image))
        holder.itemView.findViewById<TextView>(R.id.heading).text = list[position].heading
        holder.itemView.findViewById<TextView>(R.id.description).text=list[position].description
    }

    override fun getItemCount(): Int = list.size

    /**
     * Maps a slide index to one of four fixed images. Any index past 3, such as a fifth slide,
     * reuses the second image, so the list may hold more than four slides without failing.
     */
    private fun getImageForSlide(position : Int) : Int{
        return when(position){
            0 -> R.drawable.onboarding_image_1
            1 -> R.drawable.onboarding_image_2
            2 -> R.drawable.onboarding_image_3
            3 -> R.drawable.onboarding_image_4
            else -> R.drawable.onboarding_image_2
        }
    }

}
