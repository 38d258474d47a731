/*
 * Shows customer requests awaiting approval as RecyclerView rows, and lets the user call a row's
 * contact or approve or reject a request after a confirmation dialog. Three lists work together:
 * customerRequestList holds every request, requestSearchList holds the rows now shown, and
 * requestApprovalList holds RequestApproval entries rebuilt from the shown rows so that a row
 * position indexes straight into it. Approve and reject send a one-element list to the server from
 * a coroutine. On a 200 or 201 reply, removeRequest drops that request and redraws the rows. The
 * Filter narrows the shown rows by booking number or shipper name, always searching the full list.
 */
package com.sellarex.inseedms.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.RequestApproval
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import retrofit2.HttpException

/**
 * Adapter over customerRequestList; context serves dialogs, toasts, strings and starting calls,
 * and userToken supplies the company sequence and access token for every server call.
 */
class ApprovalsRecyclerViewAdapter(
    val context: Context,
    val customerRequestList: MutableList<CustomerRequest>,
    private val userToken: UserToken
) : RecyclerView.Adapter<ApprovalsRecyclerViewAdapter.ViewHolder>(), Filterable {
    /**
     * One RequestApproval per shown row, in row order, carrying only its requestSeq; approve and
     * reject clear and refill it from requestSearchList before indexing it by position.
     */
    private val requestApprovalList: MutableList<RequestApproval> = ArrayList()
    /**
     * Rows currently displayed. It starts as the very same object as customerRequestList, so
     * removals through one show in the other until publishResults replaces it with a filtered
     * list.
     */
    private var requestSearchList: List<CustomerRequest>? = null

    /**
     * Gives requestApprovalList one entry per initial row; requests with seqs 7 and 9 yield
     * RequestApproval(7) and RequestApproval(9) in that order.
     */
    init {
        requestSearchList = customerRequestList

        requestSearchList?.forEach {
            requestApprovalList.add(RequestApproval(it.requestSeq))
        }
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets text and
     * listeners.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val id: TextView
        val contactPerson: TextView
        val contactNo: TextView
        val shipperName: TextView
        val pickLocation: TextView
        val deliveryLocation: TextView
        val status: TextView
        val vehicleType: TextView
        val btnApprove: MaterialButton
        val btnReject: Button
        val reqArrivalTime: TextView
        val consignee: TextView

        init {
            id = itemView.findViewById(R.id.tvBookingId)
            contactPerson = itemView.findViewById(R.id.tvContactPerson)
            contactNo = itemView.findViewById(R.id.tvContactNo)
            shipperName = itemView.findViewById(R.id.tvShipperName)
            pickLocation = itemView.findViewById(R.id.tvPickLocation)
            deliveryLocation = itemView.findViewById(R.id.tvDeliveryLocation)
            status = itemView.findViewById(R.id.tvStatus)
            vehicleType = itemView.findViewById(R.id.tvVehicleType)
            btnApprove = itemView.findViewById(R.id.btnApprove)
            btnReject = itemView.findViewById(R.id.btnReject)
            reqArrivalTime = itemView.findViewById(R.id.tvReqArrivalTime)
            consignee = itemView.findViewById(R.id.tvConsignee)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_approval_request_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Reads from requestSearchList, not the full list, so positions match what the filter shows.
     * Listeners are set again on every bind and capture this position and customerModel.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val customerModel = requestSearchList!![position]

        holder.id.text = customerModel.bookingNumber.toString()
        holder.contactPerson.text = customerModel.contactPerson
        holder.contactNo.text = customerModel.contactNumber
        // A reused holder may have had its number view hidden by a row without a number.
        holder.contactNo.visibility = View.VISIBLE
        // Assigning paintFlags replaces any flags the TextView had with underline alone, marking
        // the number as tappable.
        holder.contactNo.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        holder.shipperName.text = customerModel.shipper.stakeholderName
        holder.pickLocation.text =
            customerModel.pickupLocation.finalDestinationDescription
        holder.deliveryLocation.text = customerModel.deliveryLocation.finalDestinationDescription

        holder.reqArrivalTime.text =
            AppHelper.formatDate(customerModel.factoryRequestArrivalTime)

        // The consignee view is blanked both when there is no consignee and when it has no name,
        // so a reused holder never keeps an earlier row's consignee.
        customerModel.consignee?.let {
            if (it.stakeholderName != null)
                holder.consignee.text = it.stakeholderName
            else
                holder.consignee.text = ""
        } ?: run { holder.consignee.text = "" }

        // The status view shows the creator's remark, or is blanked when there is none.
        customerModel.creatorRemark?.let { holder.status.text = it } ?: run { holder.status.text = "" }
        // The two empty cases differ: no vehicle type at all leaves the view blank, while a
        // vehicle type without a name shows the not-available string.
        customerModel.vehicleType?.let {
            if (it.vehicleTypeName != null)
                holder.vehicleType.text = it.vehicleTypeName
            else
                holder.vehicleType.text = context.getString(R.string.not_available)
        } ?: run { holder.vehicleType.text = "" }


        // A present number places a direct call if CALL_PHONE is granted and asks for it
        // otherwise; a null number hides the view and shows a snackbar.
        holder.contactNo.setOnClickListener {
            if (customerModel.contactNumber != null) {
                holder.contactNo.visibility = View.VISIBLE
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CALL_PHONE
                    ) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // The cast requires context to be an Activity. This branch only shows the
                    // permission prompt with request code 66 and places no call, so the user must
                    // tap again once the permission is granted.
                    ActivityCompat.requestPermissions(
                        (context as Activity),
                        arrayOf(Manifest.permission.CALL_PHONE),
                        66
                    )
                } else {
                    // ACTION_CALL dials at once without a dialer screen, which is why it is only
                    // reached with CALL_PHONE granted; the number goes into the tel: URI as
                    // stored.
                    context.startActivity(
                        Intent(Intent.ACTION_CALL).setData(
                            Uri.parse("tel:${customerModel.contactNumber}")
                        )
                    )
                }
            } else {
                // With no number, the number view is hidden until the holder is bound again, and
                // the snackbar is anchored to that same view.
                holder.contactNo.visibility = View.INVISIBLE
                Snackbar.make(
                    holder.contactNo,
                    R.string.no_phone_number,
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }

        // Nothing is sent until the user taps Yes in the confirmation dialog.
        holder.btnApprove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(R.string.are_you_sure)
                builder.setMessage(R.string.are_you_sure_you_want_to_approve)
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                builder.setPositiveButton(
                    R.string.yes,
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        if (AppHelper.isInternetAvailable(context)) {
                            // Rebuilding from requestSearchList keeps the list aligned with the
                            // displayed rows after a filter or removal changed them; shown rows
                            // with seqs 4, 8, 5 give entries 4, 8, 5, and tapping the row at
                            // position 1 sends seq 8.
                            requestApprovalList.clear()
                            requestSearchList!!.forEach {
                                requestApprovalList.add(RequestApproval(it.requestSeq))
                            }
                            val customerRequestListForServer: MutableList<RequestApproval> =
                                ArrayList()
                            // With no shown rows there is nothing to index, so the user gets the
                            // try-again toast instead of a request.
                            if (requestApprovalList.isNotEmpty()) {

                                customerRequestListForServer.add(
                                    requestApprovalList[position]
                                )

                                // networkCallApproveList launches its work in its own
                                // CoroutineScope and returns right after, so runBlocking does not
                                // wait for the server; the try only catches failures thrown before
                                // the launch, such as building the Retrofit service.
                                runBlocking {
                                    try {
                                        networkCallApproveList(
                                            userToken.companyProfileSeq,
                                            position,
                                            userToken.access_token,
                                            customerRequestListForServer
                                        )
                                    } catch (e: Exception) {
                                        // Such failures are only printed; the user sees no
                                        // message.
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.something_went_wrong_please_try_again),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else {
                            Toast.makeText(
                                context,
                                context.getString(R.string.check_internet),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    })
                // The No handler is empty; the dialog still closes on the tap.
                builder.setNegativeButton(
                    R.string.no,
                    DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int -> })
                val alertDialog = builder.create()
                // Not cancelable, so a back press or outside tap does not dismiss it; only Yes or
                // No close it.
                alertDialog.setCancelable(false)
                alertDialog.show()
            }
        })

        // Reject follows the approve flow, except there is no empty-list check before indexing
        // requestApprovalList.
        holder.btnReject.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(R.string.are_you_sure)
                builder.setMessage(R.string.are_you_sure_you_want_to_reject)
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                builder.setPositiveButton(
                    R.string.yes,
                    DialogInterface.OnClickListener { dialogInterface, i ->

                        if (AppHelper.isInternetAvailable(context)) {
                            requestApprovalList.clear()
                            requestSearchList!!.forEach {
                                requestApprovalList.add(RequestApproval(it.requestSeq))
                            }
                            val customerRequestListForServer: MutableList<RequestApproval> =
                                ArrayList()

                            // Only the tapped row's entry is sent, as a one-element list.
                            customerRequestListForServer.add(
                                requestApprovalList[position]
                            )

                            // As with approve, runBlocking only covers starting the request; the
                            // reply is handled later on the main thread.
                            runBlocking {
                                try {
                                    networkCallRejectList(
                                        userToken.companyProfileSeq,
                                        position,
                                        userToken.access_token,
                                        customerRequestListForServer
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            Toast.makeText(
                                context,
                                context.getString(R.string.check_internet),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    })
                builder.setNegativeButton(
                    R.string.no,
                    DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int -> })
                val alertDialog = builder.create()
                alertDialog.setCancelable(false)
                alertDialog.show()
            }
        })
    }

    /**
     * Counts the shown rows, so after filtering the RecyclerView displays only the matches.
     */
    override fun getItemCount(): Int {
        return requestSearchList!!.size

    }

    /**
     * Sends one approval for companyProfileSeq using a bearer token. On 200 or 201 it drops the
     * sent request from the lists.
     */
    fun networkCallApproveList(
        companyProfileSeq: Int,
        position: Int,
        token: String,
        customerRequestListForServer: List<RequestApproval>
    ) {
        //use retrofit to get the info

        val retroService = RetrofitFactory.makeRetrofitService()
        // The request starts on the IO dispatcher in a fresh scope that is not tied to this
        // adapter or any view.
        CoroutineScope(Dispatchers.IO).launch {
            // The Authorization value is the bearer string resource, a space, then token; the
            // content type also comes from a string resource.
            var deferred = retroService.requestApproveAsync(
                companyProfileSeq,
                context.getString(R.string.content_type_json),
                context.getString(R.string.bearer) + " " + token,
                customerRequestListForServer
            )
            // Reply handling switches to Main because toasts and notifyDataSetChanged touch views;
            // await suspends there without blocking the UI thread.
            withContext(Dispatchers.Main) {
                try {
                    val listResult = deferred.await()
                    if (listResult.isSuccessful) {
                        // isSuccessful is true for any 2xx code; only 200 and 201 show the success
                        // toast with the first returned booking number and remove the row, while
                        // other 2xx codes change nothing visible.
                        if (listResult.code() == 200 || listResult.code() == 201) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.successfully_approved) + " Booking Number = " + listResult.body()?.get(
                                    0
                                )?.bookingNumber,
                                Toast.LENGTH_SHORT
                            ).show()
                            // The sent request leaves the full, shown and approval lists, found by
                            // requestSeq, and notifyDataSetChanged redraws every row.
                            removeRequest(customerRequestListForServer[0].requestSeq)
                        }

                    } else {
                        // A non-2xx reply shows a generic retry toast and the row stays listed.
                        Toast.makeText(
                            context,
                            context.getString(R.string.please_try_again),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (exception: HttpException) {
                    // An HttpException, or any other Throwable from await or the success branch,
                    // shows the same retry toast and leaves the row in place.
                    Toast.makeText(
                        context,
                        context.getString(R.string.please_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (throwable: Throwable) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.please_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }


    /**
     * Same flow as networkCallApproveList, but it calls requestRejectAsync and reports a
     * rejection; on a 200 or 201 reply the request is removed in the same way.
     */
    fun networkCallRejectList(
        companyProfileSeq: Int,
        position: Int,
        token: String,
        customerRequestListForServer: List<RequestApproval>
    ) {

        //use retrofit to get the info

        val retroService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            var deferred = retroService.requestRejectAsync(
                companyProfileSeq,
                context.getString(R.string.content_type_json),
                context.getString(R.string.bearer) + " " + token,
                customerRequestListForServer
            )
            withContext(Dispatchers.Main) {
                try {
                    val listResult = deferred.await()
                    if (listResult.isSuccessful) {
                        if (listResult.code() == 200 || listResult.code() == 201) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.successfully_rejected) + " Booking Number = " + listResult.body()?.get(
                                    0
                                )?.bookingNumber,
                                Toast.LENGTH_SHORT
                            ).show()
                            // Removal keys on requestSeq rather than position, so the right
                            // request leaves even if rows shifted while the call was in flight.
                            removeRequest(customerRequestListForServer[0].requestSeq)
                        }

                    } else {
                        Toast.makeText(
                            context,
                            context.getString(R.string.please_try_again),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (exception: HttpException) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.please_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (throwable: Throwable) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.please_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }


    /**
     * Every entry sharing this requestSeq is removed, not just the first. When requestSearchList
     * is the same object as customerRequestList, its removeAll finds nothing left. The full rebind
     * refreshes the positions that row listeners captured, so later taps index the shortened lists
     * correctly.
     */
    private fun removeRequest(requestSeq: Int) {
        customerRequestList.removeAll { it.requestSeq == requestSeq }
        (requestSearchList as MutableList<CustomerRequest>).removeAll { it.requestSeq == requestSeq }
        requestApprovalList.removeAll { it.requestSeq == requestSeq }
        notifyDataSetChanged()
    }

    /**
     * Filtering always reads customerRequestList, so each new query searches all requests rather
     * than only the currently shown ones.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val charString = constraint.toString()
                // A blank or whitespace-only query restores the full list.
                val searchList = if (charString.trim().isEmpty()) {
                    customerRequestList
                } else {
                    val filteredList: MutableList<CustomerRequest> =
                        ArrayList<CustomerRequest>()
                    for (customerRequestModel in customerRequestList) {
                        // Booking numbers match case-insensitively against the trimmed query,
                        // while shipper names match the untrimmed query case-sensitively; query "
                        // ab" matches booking "XAB12" but only a shipper name containing " ab"
                        // exactly.
                        if (customerRequestModel.bookingNumber.toLowerCase()
                                .contains(charString.trim().toLowerCase())
                            || customerRequestModel.shipper.stakeholderName.contains(
                                constraint
                            )
                        ) {
                            filteredList.add(customerRequestModel)
                        }
                    }
                    filteredList
                }
                // performFiltering runs on the Filter's worker thread, so it only returns the
                // list. publishResults assigns requestSearchList on the main thread before
                // notifying.
                val results = FilterResults()
                results.values = searchList
                return results
            }

            /**
             * Swaps in the filtered list and redraws; later approvals and rejections index into
             * this list by position.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                requestSearchList = results.values as ArrayList<CustomerRequest>
                notifyDataSetChanged()
            }
        }
    }

}
