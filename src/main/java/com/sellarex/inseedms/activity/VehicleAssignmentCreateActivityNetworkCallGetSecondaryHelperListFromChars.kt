/*
 * Searches employees by typed characters and fills the secondary-helper auto-suggest list with
 * their empIds, keeping the matching Employee objects in finalSecondaryHelperObjList. It sends the
 * same request shape as the secondary-driver lookup, with companyProfileSeq passed in both the
 * first and fifth positions. The call is issued before switching to Main, where the response is
 * awaited and the UI is updated.
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.Employee
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

suspend fun VehicleAssignmentCreateActivity.networkCallGetSecondaryHelperListFromChars(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    designationSeq: Int,
    helperChar: String,
    stakeholderSeq: Int
) {

    val authorization = getString(R.string.bearer) + " " + token

    // The caller's designationSeq and helperChar choose which employees match, and the endpoint is
    // shared with the driver searches.
    val deferred = service.searchDriverAndHelperByCharAsync(
        companyProfileSeq,
        getString(R.string.content_type_json),
        authorization,
        designationSeq,
        companyProfileSeq,
        helperChar,
        stakeholderSeq
    )

    withContext(Dispatchers.Main) {
        try {
            val response: Response<List<Employee>> = deferred.await()
            if (response.isSuccessful) {
                val responseEmpObj: List<Employee>? = response.body()

                // A null body returns without a Toast, so the old suggestions remain.
                if(responseEmpObj == null)return@withContext

                // No matches means no adapter update and no message.
                if (responseEmpObj.isNotEmpty()) {

                    val responseList = ArrayList<String>()
                    finalSecondaryHelperObjList = ArrayList<Employee>()
                    finalSecondaryHelperObjList = responseEmpObj.toMutableList()
                    // The range 0..size-1 covers every index. It runs only for a non-empty list,
                    // so the upper bound is at least 0.
                    for (c in 0..responseEmpObj.size - 1) {
                        responseList.add(responseEmpObj[c].empId)
                        finalSecondaryHelperObjList!!.add(responseEmpObj[c])
                    }
                    autoSuggestAdapterSecondaryHelper.setData(responseList)
                    autoSuggestAdapterSecondaryHelper.notifyDataSetChanged()
                }
            } else {
                Toast.makeText(context,"No similar secondary helper records found",Toast.LENGTH_SHORT).show()
            }
        } catch (e: HttpException) {
            Toast.makeText(context,"No similar secondary helper records found",Toast.LENGTH_SHORT).show()
            // HttpException.message() is a non-null String in Retrofit, so unlike the Throwable
            // branch, this one needs no null check.
            val log: String = e.message()
            Log.e("TMS LOG", log)
        } catch (t: Throwable) {
            Toast.makeText(context,"No similar secondary helper records found",Toast.LENGTH_SHORT).show()
            // Log.e rejects a null message
            val log: String = t.message ?: return@withContext
            Log.e("TMS LOG", log)
        }
    }
}
