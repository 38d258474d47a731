/*
 * Runs the same employee search for the secondary-helper field. invoke builds the headers and
 * starts searchDriverAndHelperByCharAsync with helperChar. It awaits the result on the main
 * thread, so finalSecondaryHelperObjList and autoSuggestAdapterSecondaryHelper are updated on the
 * UI thread. A successful, non-empty body rewrites the object list and feeds each empId to the
 * adapter. Unsuccessful responses and thrown errors both end in a short toast, and thrown errors
 * are also logged under "TMS LOG".
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * A callable object whose request inputs are all fixed at construction. Each invoke sends one
 * search with those same values.
 */
class SecondaryHelperSearch(
    private val activity: MyTransportCreateActivity,
    private val token: String,
    private val service: NetworkService,
    private val companyProfileSeq: Int,
    private val designationSeq: Int,
    private val helperChar: String,
    private val stakeholderSeq: Int
) {

    /**
     * This must be called from a coroutine. Awaiting inside withContext lets the catch blocks see
     * failures from the deferred.
     */
    suspend operator fun invoke() {
        val bearer = "${activity.getString(R.string.bearer)} $token"
        val contentType = activity.getString(R.string.content_type_json)
        val wrapper = service.searchDriverAndHelperByCharAsync(
            companyProfileSeq,
            contentType,
            bearer,
            designationSeq,
            companyProfileSeq,
            helperChar,
            stakeholderSeq
        )

        withContext(Dispatchers.Main) {
            try {
                // A failed call throws here instead of returning an unsuccessful response.
                val response = wrapper.await()
                if (response.isSuccessful) {
                    val result = response.body()
                    // A null or empty result changes nothing and shows no message.
                    result?.let { employees ->
                        if (employees.isNotEmpty()) {
                            val employeeNameList: MutableList<String> = mutableListOf()
                            activity.finalSecondaryHelperObjList = mutableListOf()
                            activity.finalSecondaryHelperObjList = employees.toMutableList()
                            employees.forEach { employee ->
                                employeeNameList.add(employee.empId)
                                activity.finalSecondaryHelperObjList!!.add(employee)
                            }
                            // Only empId strings go to the adapter, and notifyDataSetChanged then
                            // refreshes the dropdown.
                            activity.autoSuggestAdapterSecondaryHelper.setData(employeeNameList)
                            activity.autoSuggestAdapterSecondaryHelper.notifyDataSetChanged()
                        }
                    }
                } else {
                    // A non-2xx status gives the same toast as the error handlers.
                    Toast.makeText(
                        activity.context,
                        "No similar secondary helper records found",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: HttpException) {
                Toast.makeText(
                    activity.context,
                    "No similar secondary helper records found",
                    Toast.LENGTH_SHORT
                ).show()
                // For HttpException, message() gives the HTTP status message. Other errors fall to
                // the Throwable handler, which logs their nullable message as text.
                Log.e("TMS LOG", e.message())
            } catch (e: Throwable) {
                Toast.makeText(
                    activity.context,
                    "No similar secondary helper records found",
                    Toast.LENGTH_SHORT
                ).show()
                Log.e("TMS LOG", e.message.toString())
            }
        }
    }
}
