/*
 * Looks up employees matching the characters typed for a helper and fills the helper autocomplete
 * from them. The deferred Retrofit Response is awaited on the main thread and checked in two
 * steps. First the status must be successful, then the body must be non-null and non-empty. Only
 * then are empIds pushed to autoSuggestAdapterHelper and the records stored in finalHelperObjList,
 * index-aligned. A successful but empty or null body changes nothing and shows nothing. A
 * non-success status or any exception shows a toast, and exceptions are also logged under "TMS
 * LOG".
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun MyTransportCreateActivity.fetchHelperListFromChars(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    designationSeq: Int,
    helperChar: String,
    stakeholderSeq: Int
) {
    val finalToken = getString(R.string.bearer) + " " + token
    val finalContentType = getString(R.string.content_type_json)
    // The argument order differs from the driver lookup: designationSeq comes before
    // companyProfileSeq here.
    val driverListResponse = service.searchDriverAndHelperByCharAsync(
        companyProfileSeq,
        finalContentType,
        finalToken,
        designationSeq,
        companyProfileSeq,
        helperChar,
        stakeholderSeq
    )
    withContext<Unit>(Dispatchers.Main) {
        try {
            val getData = driverListResponse.await()
            // Non-2xx codes come back as a Response here rather than as a thrown HttpException.
            if (getData.isSuccessful) {
                // body() is read again with !! after the null check.
                if (getData.body() != null && getData.body()!!.isNotEmpty()) {
                    val suggestions: MutableList<String> = ArrayList()
                    finalHelperObjList = ArrayList()
                    for (element in getData.body()!!) {
                        suggestions.add(element.empId)
                        finalHelperObjList!!.add(element)
                    }
                    //Update the suggestion list
                    autoSuggestAdapterHelper.setData(suggestions)
                    autoSuggestAdapterHelper.notifyDataSetChanged()
                }
            } else {
                Toast.makeText(context, "No similar helper records found", Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: HttpException) {
            Toast.makeText(context, "No similar helper records found", Toast.LENGTH_SHORT).show()
            // message() on Retrofit's HttpException holds the HTTP status message.
            Log.e("TMS LOG", e.message())
        } catch (th: Throwable) {
            Toast.makeText(context, "No similar helper records found", Toast.LENGTH_SHORT).show()
            // A throwable with no message is logged as the text "null".
            Log.e("TMS LOG", th.message.toString())
        }
    }
}
