/*
 * Looks up stakeholders of the TRANSPORTER hierarchy type whose names match the typed characters,
 * and loads them into the activity's transporter auto-suggest adapter. It follows the same steps
 * as the customer-specific search, but sends no customer seq and fills finalTransporterObjList
 * with Stakeholder objects. The call starts on the caller's context and is awaited on the main
 * dispatcher, where the shared lists are reset and the adapter is refreshed. Any non-success
 * response or thrown error only shows a toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.Stakeholder
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun VehicleAssignmentCreateActivity.networkCallGetTransporterListFromChars(
        token: String,
        instance: NetworkService,
        companySeq: Int,
        transporter: String
) {
    // This fixed hierarchy type is sent with every search made by this function.
    val hierachyType = "TRANSPORTER"
    val authToken = getString(R.string.bearer) + " " + token

    val deferredTransporterList = instance.searchTransporterByCharAsync(
            companySeq,
            getString(R.string.content_type_json),
            authToken,
            transporter,
            hierachyType,
            companySeq
    )


    withContext(Dispatchers.Main) {
        try {
            val response = deferredTransporterList.await()
            if (response.isSuccessful) {
                val responseData = response.body()
                if (responseData != null) {
                    // An empty or null body keeps the previous suggestions and shows nothing.
                    if (responseData.isNotEmpty()) {
                        /*transporter text list*/
                        val newStakeholderNames: ArrayList<String?> = arrayListOf()
                        stakeholderSeqList = arrayListOf()
                        /*transporter obj list*/
                        finalTransporterObjList = arrayListOf()
                        finalTransporterObjList = responseData.toMutableList()

                        for (obj: Stakeholder in responseData) {
                            newStakeholderNames.add(obj.stakeholderName)
                            // This list is built in step with the names, so a selected
                            // suggestion's index maps to its seq.
                            stakeholderSeqList!!.add(obj.stakeholderSeq)
                            finalTransporterObjList!!.add(obj)
                        }
                        /*dataset changed and show available*/
                        autoSuggestAdapterTransporter.setData(newStakeholderNames)
                        autoSuggestAdapterTransporter.notifyDataSetChanged()
                    }
                }
            } else Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT).show()

        } catch (e: HttpException) {
            Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT).show()
        } catch (e: Throwable) {
            Toast.makeText(context, "No similar transporter records found", Toast.LENGTH_SHORT).show()
        }
    }
}
