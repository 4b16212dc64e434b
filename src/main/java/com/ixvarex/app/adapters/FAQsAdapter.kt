/*
 * Shows FAQ entries as rows with a question, a hidden answer and an expand/contract icon. Tapping
 * either the question or the icon flips the answer between GONE and VISIBLE and loads the matching
 * drawable into the icon through Glide. The open state lives only in the row's views, not in the
 * Faq list, so each bind closes the row again.
 */
package com.ixvarex.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixvarex.app.R
import com.ixvarex.app.models.Faq

//List of Questions in FAQs
class FAQsAdapter(val list: List<Faq>) : RecyclerView.Adapter<FAQsAdapter.viewHolder>() {

    /**
     * Holds the three views that binding and both listeners use; each is looked up once, when the
     * row is created.
     */
    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expandContractButton = itemView.findViewById<ImageView>(R.id.expand_contract_button)
        val answer = itemView.findViewById<TextView>(R.id.tv_ans)
        val question = itemView.findViewById<TextView>(R.id.tv_ques)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recyclerview_faq, parent, false)
        return viewHolder(view)
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        // The toggle tests the answer's current visibility rather than the position, so it still
        // works after the row is rebound to another question.
        holder.expandContractButton.setOnClickListener {
            if (holder.answer.visibility == View.GONE) {
                holder.answer.visibility = View.VISIBLE
                Glide.with(holder.itemView.context)
                    .load(
                        AppCompatResources.getDrawable(
                            holder.itemView.context,
                            R.drawable.contract
                        )
                    )
                    .into(holder.expandContractButton)
            } else {
                holder.answer.visibility = View.GONE
                Glide.with(holder.itemView.context)
                    .load(AppCompatResources.getDrawable(holder.itemView.context, R.drawable.expand))
                    .into(holder.expandContractButton)
            }

        }

        // Same toggle as the icon, so taps on the question and on the icon act identically; a
        // change to one branch needs the same change in the other.
        holder.question.setOnClickListener {
            if (holder.answer.visibility == View.GONE) {
                holder.answer.visibility = View.VISIBLE
                Glide.with(holder.itemView.context)
                    .load(
                        AppCompatResources.getDrawable(
                            holder.itemView.context,
                            R.drawable.contract
                        )
                    )
                    .into(holder.expandContractButton)
            } else {
                holder.answer.visibility = View.GONE
                Glide.with(holder.itemView.context)
                    .load(AppCompatResources.getDrawable(holder.itemView.context, R.drawable.expand))
                    .into(holder.expandContractButton)
            }
        }

        // Each question starts closed, also in a row that showed another question opened.
        holder.answer.visibility = View.GONE
        // This icon reset has to go with the visibility reset above, or a recycled row could show
        // the contract icon over a closed answer.
        Glide.with(holder.itemView.context)
            .load(AppCompatResources.getDrawable(holder.itemView.context, R.drawable.expand))
            .into(holder.expandContractButton)
        holder.answer.text = list[position].answer
        holder.question.text = list[position].question

    }

    override fun getItemCount() =
        list.size

}
