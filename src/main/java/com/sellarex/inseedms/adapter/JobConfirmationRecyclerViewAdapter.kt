/*
 * Shows customer requests as job-confirmation cards and filters them by booking number or shipper
 * name. The constructor list stays the full source. requestSearchList is the subset on screen:
 * onBindViewHolder and getItemCount read it, and the Filter swaps it in publishResults, followed
 * by notifyDataSetChanged. Each bind fills a card from the request's current job transaction,
 * monitoring times, KPI charge and confirmation action. Every view gets a value on each pass
 * because RecyclerView reuses holders.
 */
package com.sellarex.inseedms.adapter

import android.content.Context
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
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.util.AppHelper
import java.util.Locale

class JobConfirmationRecyclerViewAdapter(
    private val context: Context,
    private val customerRequestList: List<CustomerRequest>
) : RecyclerView.Adapter<JobConfirmationRecyclerViewAdapter.ViewHolder>(), Filterable {

    /**
     * Starts as the full list and is replaced only in publishResults, so adapter positions index
     * into this list, not into customerRequestList.
     */
    var requestSearchList: List<CustomerRequest>? = customerRequestList

    /**
     * Looks up each view once per inflated row; the !! makes a layout lacking any of these ids
     * fail when the holder is created rather than later during binding.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val id = itemView.findViewById<TextView>(R.id.tvBookingId)!!
        val vehicleNo = itemView.findViewById<TextView>(R.id.tvVehicleNo)!!
        val driverName = itemView.findViewById<TextView>(R.id.tvDriverName)!!
        val pickLocation = itemView.findViewById<TextView>(R.id.tvPickLocation)!!
        val deliveryLocation = itemView.findViewById<TextView>(R.id.tvDeliveryLocation)!!
        val tvPickUpPoint = itemView.findViewById<TextView>(R.id.tvPickUpPoint)!!
        val tvDeliveryPoint = itemView.findViewById<TextView>(R.id.tvDeliveryPoint)!!
        val tvTotalCharge = itemView.findViewById<TextView>(R.id.tvTotalCharge)!!
        val cardView = itemView.findViewById<MaterialCardView>(R.id.cardView)!!
        val statusColor: View = itemView.findViewById<View>(R.id.statusColor)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_job_confirmation_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val customerRequest = requestSearchList!![position]
        holder.id.text = customerRequest.bookingNumber

        val jobTransaction = customerRequest.currentJobTransaction
        val vehicle = jobTransaction?.vehicle

        // Vehicle number and driver are shown only when a transaction, its vehicle and a vehicle
        // number all exist; otherwise both are cleared so a reused holder does not keep the
        // previous row's text.
        if (jobTransaction != null && vehicle != null && vehicle.vehicleNo != null) {
            // Green vehicle number marks a GPS-enabled vehicle
            if (vehicle.gpsEnabled == 1) {
                holder.vehicleNo.setTextColor(context.resources.getColor(R.color.green))
            } else {
                // Non-GPS vehicles take the driver name's color state list, which undoes the green
                // a reused holder may still carry.
                holder.vehicleNo.setTextColor(holder.driverName.textColors)
            }
            holder.vehicleNo.text = vehicle.vehicleNo ?: ""
            holder.driverName.text = jobTransaction.driverId ?: ""

        } else {
            holder.vehicleNo.text = ""
            holder.driverName.text = ""
        }

        holder.pickLocation.text = customerRequest.pickupLocation.finalDestinationDescription
        holder.deliveryLocation.text = customerRequest.deliveryLocation.finalDestinationDescription

        // Times are blanked when missing or empty, because holders are reused across rows.
        if (customerRequest.currentJobMonitoring != null && customerRequest.currentJobMonitoring!!.arrdAtPickupPoint != null && customerRequest.currentJobMonitoring!!.arrdAtPickupPoint!!.isNotEmpty()) {
            holder.tvPickUpPoint.text = AppHelper.formatDate(customerRequest.currentJobMonitoring!!.arrdAtPickupPoint)
        } else {
            holder.tvPickUpPoint.text = ""
        }
        if (customerRequest.currentJobMonitoring != null && customerRequest.currentJobMonitoring!!.depFromDeliveryPoint != null && customerRequest.currentJobMonitoring!!.depFromDeliveryPoint!!.isNotEmpty()) {
            holder.tvDeliveryPoint.text = AppHelper.formatDate(customerRequest.currentJobMonitoring!!.depFromDeliveryPoint)
        } else {
            holder.tvDeliveryPoint.text = ""
        }

        val requestKpiData = customerRequest.requestKpiData

        // A charge of exactly 0.0 is treated like missing KPI data and shows "-"; for example, a
        // totalCharge of 1234.5 is shown as "Rs. 1234.50".
        if (requestKpiData != null && requestKpiData.totalCharge != 0.0) {
            holder.tvTotalCharge.text = "Rs. " + "%.2f".format(requestKpiData.totalCharge)
        } else {
            holder.tvTotalCharge.text = "-"
        }

        val requestTransaction =customerRequest.requestTransaction

        if (requestTransaction != null) {
            val remark = requestTransaction.jobConfirmationActionRemark

            // The status strip is shown only for actions 2 and 3 that carry a remark
            if (remark != null && remark.isNotEmpty()) {
                // Only actions 2 and 3 show the strip, each with its own fixed color; every other
                // branch sets GONE explicitly, so a reused holder never keeps an earlier row's
                // strip.
                when (requestTransaction.jobConfirmationAction) {
                    2 -> {
                        holder.statusColor.visibility = View.VISIBLE
                        holder.statusColor.setBackgroundColor(Color.parseColor("#F44336"))
                    }
                    3 -> {
                        holder.statusColor.visibility = View.VISIBLE
                        holder.statusColor.setBackgroundColor(Color.parseColor("#FFFF9800"))
                    }
                    else -> {
                        holder.statusColor.visibility = View.GONE
                    }
                }
            } else {
                holder.statusColor.visibility = View.GONE
            }
        } else {
            holder.statusColor.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return requestSearchList!!.size
    }

    /**
     * A new Filter object is built on every call, so it holds no state of its own between
     * searches.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val searchText = charSequence.toString()
                // Runs on a worker thread, so the shown list is left alone here and replaced only in
                // publishResults. A blank or whitespace-only query restores the full list.
                val searchList: List<CustomerRequest>
                if (searchText.trim().isEmpty()) {
                    searchList = customerRequestList
                } else {
                    val tempSearchList: MutableList<CustomerRequest> = ArrayList<CustomerRequest>()
                    for (customerRequest in customerRequestList) {
                        // The booking number matches as a case-insensitive substring of the
                        // trimmed query, while the shipper name uses the raw query, untrimmed and
                        // case-sensitive. For example, " abc " matches booking "XABC1" but only
                        // shipper names that contain " abc " exactly. The !! throws if any request
                        // has a null booking number.
                        if (customerRequest.bookingNumber!!.lowercase(Locale.getDefault())
                                .contains(searchText.trim()
                                    .lowercase(Locale.getDefault()))
                            || customerRequest.shipper.stakeholderName.contains(charSequence)
                        ) {
                            tempSearchList.add(customerRequest)
                        }
                    }
                    searchList = tempSearchList
                }
                val filterResults = FilterResults()
                filterResults.values = searchList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // Runs after performFiltering on the UI thread. It swaps in the filtered list and
                // then redraws every row, since the whole data set may have changed.
                requestSearchList = filterResults.values as ArrayList<CustomerRequest>
                notifyDataSetChanged()
            }
        }
    }
}
