/*
 * Binds a list of Job records to cards in a RecyclerView, showing booking and job numbers, pickup
 * and delivery descriptions, truck type and a coloured status label. Tapping the card or either
 * location opens VehicleAssignmentCreateActivity with that Job as an extra. The adapter keeps the
 * full list it was given and a separate shown list. The filter builds a subset from the full list,
 * then publishing swaps the shown list and redraws every row. Item count and binding read only the
 * shown list, so they follow the last published filter.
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

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.VehicleAssignmentCreateActivity
import com.sellarex.inseedms.database.model.Job
import com.sellarex.inseedms.util.VerticalLabelView

class VehicleAssignmentRecyclerViewAdapter(private val context: Context, private val jobList: List<Job>) : RecyclerView.Adapter<VehicleAssignmentRecyclerViewAdapter.ViewHolder>(), Filterable {

    /**
     * Starts as the full list and is replaced by each published filter result; jobList itself is
     * never changed, so every filter starts again from all jobs.
     */
    private var requestSearchList: List<Job>? = jobList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_vehicle_assignment_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position indexes the shown list, not jobList, so after filtering it refers to matching
        // jobs only.
        val request = requestSearchList!![position]
        holder.tvBookingId.text = request.bookingNo
        holder.tvJobNo.text = request.jobNo
        holder.tvPickLocation.text = request.pickupLocation.finalDestinationDescription
        holder.tvDeliveryLocation.text = request.deliveryLocation.finalDestinationDescription
        holder.tvTruckType.text = request.typeVal
        // The status label and colour follow the tracking, and go back to the default without it.
        if (request.statusTracking != null) {
            holder.statusText.setText(request.statusTracking.masterStatus.statusName)
            // The isTablet bool resource picks the label size: 12 on tablets, 20 otherwise.
            val isTablet = context.resources.getBoolean(R.bool.isTablet)
            holder.statusText.setPadding(10)
            if (isTablet) {
                holder.statusText.setTextSize(12)
            } else {
                holder.statusText.setTextSize(20)
            }
            // Color.parseColor throws IllegalArgumentException if colourCode is not a colour
            // string it understands, such as "#RRGGBB".
            holder.viewStatus.setBackgroundColor(Color.parseColor(request.statusTracking.masterStatus.colourCode))

        } else {
            // Resetting matters because holders are recycled; a row bound earlier to a tracked job
            // would otherwise keep its label and colour.
            holder.statusText.setText("")
            holder.viewStatus.setBackgroundResource(R.color.status_default)
        }
        // The card and both location views start the same activity with the Job under a key read
        // from string resources.
        holder.cardView.setOnClickListener {
            val intent = Intent(context, VehicleAssignmentCreateActivity::class.java)
            intent.putExtra(context.getString(R.string.job_transaction_vo), request)
            context.startActivity(intent)
        }
        holder.tvPickLocation.setOnClickListener {
            val intent = Intent(context, VehicleAssignmentCreateActivity::class.java)
            intent.putExtra(context.getString(R.string.job_transaction_vo), request)
            context.startActivity(intent)
        }
        holder.tvDeliveryLocation.setOnClickListener {
            val intent = Intent(context, VehicleAssignmentCreateActivity::class.java)
            intent.putExtra(context.getString(R.string.job_transaction_vo), request)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return requestSearchList!!.size

    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs off the UI thread per the Filter contract. For example, input "  ab12 " trims
             * to "ab12", so booking "AB123" matches because both sides are lowercased. Job numbers
             * are checked against the untrimmed "  ab12 " and are case-sensitive.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                var charString = charSequence.toString()
                charString = charString.trim()
                val shownList: List<Job>
                if (charString.isEmpty()) {
                    shownList = jobList
                } else {
                    val filteredList = ArrayList<Job>()
                    for (row in jobList) {
                        if (row.bookingNo.toLowerCase().contains(charString.toLowerCase()) || row.jobNo.contains(charSequence)) {
                            filteredList.add(row)
                        }
                    }
                    shownList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = shownList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // Runs on the UI thread. It swaps the shown list and redraws all rows with
                // notifyDataSetChanged.
                requestSearchList = filterResults.values as ArrayList<Job>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets values on
     * views it already holds.
     */
    inner class ViewHolder
    (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBookingId: TextView
        val tvJobNo: TextView
        val tvPickLocation: TextView
        val tvDeliveryLocation: TextView
        val tvTruckType: TextView
        val statusText: VerticalLabelView
        val viewStatus: View
        val cardView: MaterialCardView

        init {
            tvBookingId = itemView.findViewById(R.id.tvBookingId)
            tvJobNo = itemView.findViewById(R.id.tvJobNo)
            statusText = itemView.findViewById(R.id.status_text)
            viewStatus = itemView.findViewById(R.id.view_status)
            tvPickLocation = itemView.findViewById(R.id.tvPickLocation)
            tvDeliveryLocation = itemView.findViewById(R.id.tvDeliveryLocation)
            tvTruckType = itemView.findViewById(R.id.tvTruckType)
            cardView = itemView.findViewById(R.id.cardView)
        }
    }
}
