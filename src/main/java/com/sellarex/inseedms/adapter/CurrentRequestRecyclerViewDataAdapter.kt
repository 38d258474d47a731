/*
 * Shows a list of customer requests as cards in a RecyclerView and lets the user narrow it with a
 * text filter. The constructor's list is the full set, and requestSearchList holds the rows
 * currently shown. getFilter builds a subset of the full list off the main thread, and
 * publishResults swaps that subset in and redraws. Binding reads from the shown list only, so
 * positions index into the filtered rows. Tapping a card opens RequestMapActivity with that row's
 * request attached.
 */
package com.sellarex.inseedms.adapter

import android.annotation.SuppressLint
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
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.util.VerticalLabelView
import java.util.Locale

class CurrentRequestRecyclerViewDataAdapter(private val context: Context, private val customerRequestList: List<CustomerRequest>) : RecyclerView.Adapter<CurrentRequestRecyclerViewDataAdapter.ViewHolder>(), Filterable {
    /**
     * Starts as the full list and is replaced only by publishResults. getItemCount and
     * onBindViewHolder both read it, so the two stay in step.
     */
    private var requestSearchList: List<CustomerRequest>? = customerRequestList

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {

        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recyclerview_requests_item, viewGroup, false)
        return ViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val customerRequest: CustomerRequest = requestSearchList!![position]

        holder.jobNumberTextView.text = customerRequest.id.toString()
        holder.jobIdTextView.text = customerRequest.bookingNumber
        // The text is cleared when there is no current job transaction, so a recycled holder does
        // not keep the vehicle number of an earlier row.
        if (customerRequest.currentJobTransaction != null) {
            holder.vehicleNumberTextView.text = customerRequest.currentJobTransaction.vehicle.vehicleNo
        } else {
            holder.vehicleNumberTextView.text = ""
        }

        // INVISIBLE rather than GONE keeps the status strip's space in the card, so rows with and
        // without a status line up the same. The strip colour is parsed from the status colour
        // code string, for example "#FF0000".
        if (customerRequest.statusTrackingRequest != null) {
            holder.viewStatus.visibility = View.VISIBLE
            holder.statusText.visibility = View.VISIBLE
            holder.statusText.setText(customerRequest.statusTrackingRequest.masterStatus.statusName)
            holder.statusText.setPadding(2)
            holder.viewStatus.setBackgroundColor(Color.parseColor(customerRequest.statusTrackingRequest.masterStatus.colourCode))
        } else {
            holder.viewStatus.visibility = View.INVISIBLE
            holder.statusText.visibility = View.INVISIBLE
        }
        // These four fields have no else branch. When a value is null, the view keeps whatever
        // text it already holds.
        if (customerRequest.pickupLocation != null && customerRequest.pickupLocation.finalDestinationDescription != null) {
            holder.fromLocationTextView.text = customerRequest.pickupLocation.finalDestinationDescription
        }
        if (customerRequest.factoryRequestArrivalTime != null) {
            holder.fromTimeTextView.text = AppHelper.formatDate(customerRequest.factoryRequestArrivalTime)
        }
        if (customerRequest.deliveryLocation != null && customerRequest.deliveryLocation.finalDestinationDescription != null) {
            holder.toLocationTextView.text = customerRequest.deliveryLocation.finalDestinationDescription
        }
        if (customerRequest.yardFlightCutOffDeliveryTime != null) {
            holder.toTimeTextView.text = AppHelper.formatDate(customerRequest.yardFlightCutOffDeliveryTime)
        }

        // The listener captures this row's request. It is sent to RequestMapActivity under the key
        // "CustomRequest", so CustomerRequest must be Serializable or Parcelable for putExtra to
        // accept it.
        holder.cardView.setOnClickListener {
            val mapIntent = Intent(context, RequestMapActivity::class.java).apply {
                putExtra("CustomRequest", customerRequest)
            }
            context.startActivity(mapIntent)
        }
    }

    override fun getItemCount(): Int {
        return requestSearchList!!.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this method on a worker thread, so it only builds a new list and never
             * touches adapter state.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString().trim()

                // An empty or whitespace-only query restores the full list. The shown list is
                // swapped only in publishResults, on the main thread.
                val filteredRequests = if (charString.isEmpty()) {
                    customerRequestList
                } else {
                    val filteredList = ArrayList<CustomerRequest>()
                    for (listItem in customerRequestList) {
                        // The booking number is compared case-insensitively against the trimmed
                        // query. The shipper name is compared case-sensitively against the
                        // untrimmed text. For example, the query " AB12 " becomes "ab12" and
                        // matches booking "xab123", but it matches a shipper only if the name
                        // contains " AB12 " exactly.
                        if (listItem.bookingNumber.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault())) || (listItem.shipper.stakeholderName.contains(charSequence))) {
                            filteredList.add(listItem)
                        }
                    }

                    filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = filteredRequests
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // This runs on the main thread, so replacing the shown list and calling
                // notifyDataSetChanged here keeps item count and binding consistent.
                requestSearchList = filterResults.values as ArrayList<CustomerRequest>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Views are looked up once per holder when it is created and then reused for every row bound
     * to it. The !! makes a missing id fail at creation rather than during binding.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val jobNumberTextView: TextView
        val jobIdTextView: TextView
        val vehicleNumberTextView: TextView
        val statusText: VerticalLabelView
        val viewStatus: View
        val fromLocationTextView: TextView
        val fromTimeTextView: TextView
        val toLocationTextView: TextView
        val toTimeTextView: TextView
        val cardView: MaterialCardView

        init {
            jobNumberTextView = itemView.findViewById(R.id.tvJobNumber)!!
            jobIdTextView = itemView.findViewById(R.id.tvJobId)!!
            fromLocationTextView = itemView.findViewById(R.id.tvFromLocation)!!
            fromTimeTextView = itemView.findViewById(R.id.tvFromTime)!!
            toLocationTextView = itemView.findViewById(R.id.tvToLocation)!!
            toTimeTextView = itemView.findViewById(R.id.tvToTime)!!
            statusText = itemView.findViewById(R.id.status_text)!!
            vehicleNumberTextView = itemView.findViewById(R.id.tvVehicleNumber)!!
            viewStatus = itemView.findViewById(R.id.view_status)!!
            cardView = itemView.findViewById(R.id.cardView)!!
        }
    }
}
