/*
 * Looks up transporters whose names match the typed characters for one customer, and loads the
 * results into the activity's transporter auto-suggest adapter. The request starts on the caller's
 * coroutine context and is awaited on the main dispatcher, where all field and UI updates happen.
 * A successful, non-empty reply resets the activity's shared stakeholderSeqList and
 * finalTransporterFmcgObjList and hands the matching names to the adapter. A non-success response
 * or any thrown error only shows a toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.StakeholderBasic
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/*Get all data if transporter enabled for customer*/
suspend fun VehicleAssignmentCreateActivity.networkCallGetTransporterByCharIfCusVehicleEnableFromChars(
        token: String,
        instance: NetworkService,
        companySeq: Int,
        transporterChar: String,
        customerSeq: Int
) {
    // The header value is the bearer string resource, then one space, then the token.
    val authToken = getString(R.string.bearer) + " " + token
    val deferredTransporterList = instance.searchTransporterByCharIfCusVehicleEnableAsync(
            companySeq,
            getString(R.string.content_type_json),
            authToken,
            transporterChar,
            companySeq,
            customerSeq
    )
    // Awaiting inside the main dispatcher lets the activity's fields and adapter be written here
    // without another thread switch.
    withContext(Dispatchers.Main) {
        try {
            val response = deferredTransporterList.await()
            if (response.isSuccessful) {
                val responseData = response.body()
                if (responseData != null) {
                    // A null or empty body leaves the earlier lists and suggestions as they were
                    // and shows no toast.
                    if (responseData.isNotEmpty()) {
                        val newStakeholderNames: ArrayList<String?> = arrayListOf()
                        stakeholderSeqList = arrayListOf()
                        /*transporter obj list*/
                        finalTransporterFmcgObjList = arrayListOf()
                        finalTransporterFmcgObjList = responseData.toMutableList()

                        for (obj: StakeholderBasic in responseData) {
                            newStakeholderNames.add(obj.stakeholderName)
                            // Names and seqs are added in the same loop, so position i in the
                            // adapter's data lines up with position i of stakeholderSeqList.
                            stakeholderSeqList!!.add(obj.stakeholderSeq)
                            finalTransporterFmcgObjList!!.add(obj)
                        }
                        autoSuggestAdapterTransporter.setData(newStakeholderNames)
                        autoSuggestAdapterTransporter.notifyDataSetChanged()
                    }
                }
            } else {
                Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: HttpException) {
            Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT).show()
        } catch (e: Throwable) {
            Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT).show()
        }
    }
}
