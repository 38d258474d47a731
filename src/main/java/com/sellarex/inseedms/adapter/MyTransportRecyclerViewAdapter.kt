/*
 * A RecyclerView adapter that lists Job rows, narrows them by a search query and opens a detail
 * screen when a job is tapped. The filter builds the matching subset from jobList off the main
 * thread, and publishResults then swaps it into requestSearchList and refreshes. getItemCount and
 * onBindViewHolder both read requestSearchList, so they stay in step because that list is only
 * ever replaced whole, never edited in place. Taps on the card or on either location field all go
 * through callMyTransportCreateActivity, which checks the job's status flag before navigating.
 */
package com.sellarex.inseedms.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.MyTransportCreateActivity
import com.sellarex.inseedms.database.model.Job
import com.sellarex.inseedms.util.VerticalLabelView

import java.util.Locale

/**
 * Shows jobs filtered by booking or job number. jobList is never modified;
 * requestSearchList holds the rows currently shown.
 */
class MyTransportRecyclerViewAdapter(
    private val context: Context,
    private val jobList: List<Job>
) : RecyclerView.Adapter<MyTransportRecyclerViewAdapter.ViewHolder>(),
    Filterable {
    /**
     * Starts as the full list, so every job shows before any filter runs; only publishResults
     * reassigns it.
     */
    private var requestSearchList: List<Job> = jobList

    override fun getItemCount(): Int {
        return requestSearchList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val shownList: List<Job>
                // Trimming drops every char up to space, so a query of only blanks or control
                // chars counts as empty and restores the full list; for example, "   " shows every
                // job.
                if (charString.trim { it <= ' ' }.isEmpty()) {
                    shownList = jobList
                } else {
                    val filteredList: MutableList<Job> =
                        ArrayList()
                    // Jobs are tested in jobList order, so matches keep their original order. For
                    // example, the query " AB " becomes "ab" and matches booking "xab12", but the
                    // job number is compared against the untrimmed " AB ".
                    for (row in jobList) {
                        // booking number is matched case-insensitively, job number as typed
                        if (row.bookingNo!!
                                .lowercase(Locale.getDefault())
                                .contains(
                                    charString.trim { it <= ' ' }.lowercase(
                                        Locale.getDefault()
                                    )
                                )
                            || row.jobNo.contains(charSequence)
                        ) {
                            filteredList.add(row)
                        }
                    }
                    shownList = filteredList
                }
                // This runs on the filter's worker thread, so the shown list is only swapped by
                // publishResults, on the main thread, which then redraws.
                val filterResults =
                    FilterResults()
                filterResults.values = shownList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Replacing the reference, rather than adding to a shared list, keeps jobList
                // untouched for the next filter pass.
                requestSearchList =
                    filterResults.values as ArrayList<Job>
                // The whole set of rows may differ after filtering, so every row is rebound
                // instead of diffing individual items.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Looks up each row's views once, when a row is inflated, so rebinding a recycled row does no
     * further view lookups.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvBookingId: TextView
        val tvJobNo: TextView
        val tvPickLocation: TextView
        val tvDeliveryLocation: TextView
        val tvTruckType: TextView
        val statusText: VerticalLabelView
        val viewStatus: View
        val cardView: MaterialCardView

        init {
            tvBookingId = itemView.findViewById<View>(R.id.tvBookingId) as TextView
            tvJobNo = itemView.findViewById<View>(R.id.tvJobNo) as TextView
            statusText = itemView.findViewById<View>(R.id.status_text) as VerticalLabelView
            viewStatus = itemView.findViewById(R.id.view_status)!!
            tvPickLocation = itemView.findViewById<View>(R.id.tvPickLocation) as TextView
            tvDeliveryLocation =
                itemView.findViewById<View>(R.id.tvDeliveryLocation)
                    as TextView
            tvTruckType = itemView.findViewById<View>(R.id.tvTruckType) as TextView
            cardView = itemView.findViewById<View>(R.id.cardView)
                    as MaterialCardView
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_vehicle_assignment_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // position indexes the filtered list, not jobList.
        val item: Job = requestSearchList[position]
        holder.tvBookingId.text = item.bookingNo
        holder.tvJobNo.text = item.jobNo
        holder.tvPickLocation.text =
            item.pickupLocation!!.finalDestinationDescription
        holder.tvDeliveryLocation.text =
            item.deliveryLocation!!.finalDestinationDescription
        holder.tvTruckType.text = item.typeVal

        // Holders are recycled, so for a job with null statusTracking this block sets nothing and
        // the row keeps whatever status text and colour it last showed.
        if (item.statusTracking != null) {
            holder.statusText.setText(item.statusTracking.masterStatus.statusName)
            // The isTablet resource picks the label size: 12 on tablets and 20 otherwise, with
            // padding 10 either way.
            val isTabletDevice = context.resources.getBoolean(R.bool.isTablet)

            holder.statusText.setPadding(10)
            if (isTabletDevice) {
                holder.statusText.setTextSize(12)
            } else {
                holder.statusText.setTextSize(20)
            }

            // colourCode goes through Color.parseColor, which accepts forms like "#RRGGBB" and
            // throws IllegalArgumentException for a string it cannot parse.
            holder.viewStatus.setBackgroundColor(
                Color.parseColor(
                    item.statusTracking.masterStatus.colourCode
                )
            )
        }

        // Each listener captures this item, so a tap acts on the job bound here, even after the
        // list is filtered again.
        holder.cardView.setOnClickListener {
            callMyTransportCreateActivity(
                item
            )
        }

        holder.tvPickLocation.setOnClickListener {
            callMyTransportCreateActivity(
                item
            )
        }
        holder.tvDeliveryLocation.setOnClickListener {
            callMyTransportCreateActivity(
                item
            )
        }
    }

    private fun callMyTransportCreateActivity(item: Job) {
        // only jobs whose status allows vehicle assignment can be opened; a job without status
        // tracking cannot
        if (item.statusTracking?.masterStatus?.vehicleAssignmentFlag == 1) {
            // The job travels as an extra under a key read from string resources, so the receiving
            // activity must read it back with that same key. Job must therefore be Parcelable or
            // Serializable.
            val intent = Intent(context, MyTransportCreateActivity::class.java)
            intent.putExtra(
                context.getString(R.string.job_transaction_vo),
                item
            )
            context.startActivity(intent)
        } else {
            // Any other flag value, or a missing status or masterStatus, ends here with a short
            // toast and no navigation.
            Toast.makeText(context, context.getString(R.string.can_not_see_content), Toast.LENGTH_SHORT).show()

        }
    }
}
