/*
 * Shows customer requests as cards in a RecyclerView, with search and tap-to-open-map. The
 * constructor list stays the source, while requestSearchList holds what is shown, and every bind
 * and count reads it. getFilter builds a Filter: performFiltering picks matches from the full
 * list, and publishResults swaps requestSearchList and redraws every row. ViewHolder looks up the
 * card's views once per inflated row, and onBindViewHolder fills them for each position.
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
import com.sellarex.inseedms.activity.RequestMapActivity
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.util.VerticalLabelView
import java.util.Locale

class RequestHistoryRecyclerViewAdapter(
    private val context: Context,
    private val customerRequestList: List<CustomerRequest>
) :
    RecyclerView.Adapter<RequestHistoryRecyclerViewAdapter.ViewHolder>(),
    Filterable {

    /**
     * Starts as the full list and is replaced only by publishResults. An empty search restores the
     * full list itself.
     */
    private var requestSearchList: List<CustomerRequest> = customerRequestList;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recyclerview_history_request_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions index the filtered list, not customerRequestList, so they agree with
        // getItemCount.
        val bookRequest: CustomerRequest =requestSearchList[position]

            holder.id.text = bookRequest.bookingNumber
            // Without tracking data, the status label and colour bar are cleared, because holders
            // are reused for other rows.
            if(bookRequest.statusTrackingRequest!=null) {
                holder.statusText.setText(bookRequest.statusTrackingRequest.masterStatus.statusName)
                // A boolean resource sets the label size: 12 when isTablet is true, 20 otherwise.
                val isTablet = context.resources.getBoolean(R.bool.isTablet)
                holder.statusText.setPadding(10)
                if (isTablet) {
                    holder.statusText.setTextSize(12)
                } else {
                    holder.statusText.setTextSize(20)
                }
                // colourCode goes through Color.parseColor, which throws IllegalArgumentException
                // for a string it cannot parse.
                holder.viewStatus.setBackgroundColor(Color.parseColor(bookRequest.statusTrackingRequest.masterStatus.colourCode))
            } else {
                holder.statusText.setText("")
                holder.viewStatus.setBackgroundColor(context.resources.getColor(R.color.status_default))
            }
            // All three links must be non-null before tracking fields are read; otherwise both the
            // vehicle and driver text are blanked below.
            if(bookRequest.currentJobTransaction!=null && bookRequest.currentJobTransaction.vehicle!=null && bookRequest.currentJobTransaction.vehicle.vehicleNo!=null) {
                // Green marks a vehicle whose gpsEnabled is 1. Any other value copies the driver
                // label's colours, which resets a green left by a reused holder.
                if (bookRequest.currentJobTransaction.vehicle.gpsEnabled == 1) {
                    holder.vehicleNo.setTextColor(context.resources.getColor(R.color.green))
                } else {
                    holder.vehicleNo.setTextColor(holder.driverName.textColors)
                }

                // An empty vehicle number shows as blank text.
                if (bookRequest.currentJobTransaction.vehicle.vehicleNo != null && bookRequest.currentJobTransaction.vehicle.vehicleNo.length>0) {
                    holder.vehicleNo.text =bookRequest.currentJobTransaction.vehicle.vehicleNo
                }else{
                    holder.vehicleNo.text =""
                }

                // The driver view shows driverId, blank when it is null or empty.
                if (bookRequest.currentJobTransaction.driverId != null && bookRequest.currentJobTransaction.driverId.length>0) {
                    holder.driverName.text =bookRequest.currentJobTransaction.driverId
                }else{
                    holder.driverName.text =""
                }
            } else {
                holder.vehicleNo.text =""
                holder.driverName.text =""
            }


            holder.pickLocation.text =bookRequest.pickupLocation.finalDestinationDescription
            holder.deliveryLocation.text =bookRequest.deliveryLocation.finalDestinationDescription


        // The listener captures this row's request, so rebinding a reused holder replaces it with
        // the new row's request.
        holder.cardView.setOnClickListener {
            val intent = Intent(context, RequestMapActivity::class.java)
            // The whole request travels as the extra under the key CustomRequest to
            // RequestMapActivity.
            intent.putExtra("CustomRequest",bookRequest)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return requestSearchList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter's worker thread and only reads customerRequestList. Booking
             * numbers match case-insensitively against the trimmed text, while shipper names match
             * the raw, untrimmed text case-sensitively. For input " ab12", booking AB123 matches,
             * but a shipper name matches only if it contains " ab12" with the leading space.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString: String = charSequence.toString()
                val searchString: String = charString.trim()
                val searchList: List<CustomerRequest>
                // Blank or whitespace-only input returns every request.
                if (searchString.isEmpty()) {
                    searchList = customerRequestList
                } else {
                    val tempRequestList: MutableList<CustomerRequest> = ArrayList()
                    for (request in customerRequestList) {
                        if (request.bookingNumber.lowercase(Locale.getDefault())
                                .contains(searchString.lowercase(Locale.getDefault()))
                            || request.shipper.stakeholderName.contains(charSequence)
                        ) {
                            tempRequestList.add(request)
                        }
                    }
                    searchList = tempRequestList
                }
                val filterResults = FilterResults()
                filterResults.values = searchList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Runs on the main thread after performFiltering. notifyDataSetChanged redraws
                // every row, because no per-item difference is computed.
                requestSearchList= filterResults.values as ArrayList< CustomerRequest>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Each lookup uses !!, so a layout missing one of these ids fails when the holder is created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val id: TextView = itemView.findViewById<TextView>(R.id.tvBookingId)!!
        val statusText: VerticalLabelView = itemView.findViewById<VerticalLabelView>(R.id.status_text)!!
        val viewStatus: View =itemView.findViewById<View>(R.id.view_status)!!
        val vehicleNo: TextView =itemView.findViewById<TextView>(R.id.tvVehicleNo)!!
        val driverName: TextView =itemView.findViewById<TextView>(R.id.tvDriverName)!!
        val pickLocation: TextView =itemView.findViewById<TextView>(R.id.tvPickLocation)!!
        val deliveryLocation: TextView =itemView.findViewById<TextView>(R.id.tvDeliveryLocation)!!
        val cardView: MaterialCardView =itemView.findViewById<MaterialCardView>(R.id.cardView)!!
    }
}
