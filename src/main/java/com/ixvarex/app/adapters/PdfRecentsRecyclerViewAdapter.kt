/*
 * Lists recently opened PDFs with name, current and total page, a reading progress bar and a
 * relative "opened" label. On each bind the current date is formatted as "dd-MM-yy" and compared
 * with the stored dateOpened string by dateDifference, which turns the gap into today, yesterday,
 * days, months or years ago. Taps report the position and the whole list to the listener.
 */
package com.ixvarex.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.data.db.entities.RecentItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PdfRecentsRecyclerViewAdapter(
    val recentPdfList: List<RecentItem>,
    private var listner: itemClick
) : RecyclerView.Adapter<PdfRecentsRecyclerViewAdapter.PdfRecentsViewHolder>() {

    interface itemClick {
        fun onRecentsItemClick(position: Int, recentItems: List<RecentItem>)
    }

    inner class PdfRecentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Rows being removed have NO_POSITION, and taps on them are ignored.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION)
                listner.onRecentsItemClick(position, recentPdfList)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PdfRecentsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_pdf_recents, parent, false)
        return PdfRecentsViewHolder(view)
    }

    override fun onBindViewHolder(holder: PdfRecentsViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_recentPdfName).text =
            recentPdfList[position].name
        holder.itemView.findViewById<TextView>(R.id.tv_recentPdfCurrentPg).text =
            recentPdfList[position].currentPg.toString()
        holder.itemView.findViewById<TextView>(R.id.tv_recentPdfTotalPg).text =
            recentPdfList[position].totalPg.toString()

        // Uses the same "dd-MM-yy" pattern as dateOpened, because dateDifference first compares
        // the two strings for equality and then splits both on '-'.
        val currentDate =
            SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(Calendar.getInstance().time)
        val dateDiff =
            dateDifference(recentPdfList[position].dateOpened, currentDate, holder.itemView.context)
        holder.itemView.findViewById<TextView>(R.id.tv_date).text = dateDiff

        // max is set before progress, so progress is clamped against this item's page count rather
        // than the max a recycled row had.
        holder.itemView.findViewById<ProgressBar>(R.id.progressBar_recentPdf).max =
            recentPdfList[position].totalPg
        holder.itemView.findViewById<ProgressBar>(R.id.progressBar_recentPdf).progress =
            recentPdfList[position].currentPg
    }

    // Dates are "dd-MM-yy" strings; returns a relative label such as "today" or "x months ago"
    private fun dateDifference(startDate: String, endDate: String, context: Context) : String{
        return if(startDate == endDate)
            context.getString(R.string.today)
        else{
            val start = startDate.split("-").toTypedArray()
            val end = endDate.split("-").toTypedArray()
            // Whole months across years: "30-12-23" against "02-01-24" gives 1, last month.
            val months = (end[2].toInt() - start[2].toInt()) * 12 + end[1].toInt() - start[1].toInt()
            // Twelve or more months give whole years by integer division: 25 months shows "2"
            // followed by the years_ago string.
            return if(months >= 12)
                "${months / 12}" + context.getString(R.string.years_ago)
            else if(months > 0){
                return if(months == 1)
                    context.getString(R.string.last_month)
                else
                    String.format(context.getString(R.string.x_months_ago, "${months}"))
            }
            else{
                // Reached when the month count is not positive. Only the day-of-month difference
                // counts here, so "05-03-24" to "07-03-24" gives 2 and the x_days_ago text.
                val days = end[0].toInt() - start[0].toInt()
                return when (days) {
                    0 -> context.getString(R.string.today)
                    1 -> context.getString(R.string.yesterday)
                    else -> {
                        context.getString(R.string.x_days_ago, days.toString())
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = recentPdfList.size
}
