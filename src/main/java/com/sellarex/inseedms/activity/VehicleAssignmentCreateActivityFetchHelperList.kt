/*
 * Searches employees by a character string and feeds the matches to the helper autocomplete. The
 * request is started first, and awaited only after switching to the main thread. On success with a
 * non-empty body, the full Employee objects go to finalHelperObjList and their empId strings go to
 * the adapter. Both are built from the same list in the same order, so a suggestion's position
 * matches its object's position.
 */
package com.sellarex.inseedms.activity

import android.util.Log
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.Employee
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

suspend fun VehicleAssignmentCreateActivity.fetchHelperList(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    designationSeq: Int,
    helperChar: String,
    stakeholderSeq: Int
) {
    val fullAuthHeader = getString(R.string.bearer) + " " + token
    val contentType = getString(R.string.content_type_json)
    // companyProfileSeq is passed twice, as the first and the fifth argument.
    val deferredResult: Deferred<Response<List<Employee>>> =
        service.searchDriverAndHelperByCharAsync(
            companyProfileSeq, contentType, fullAuthHeader,
            designationSeq, companyProfileSeq, helperChar, stakeholderSeq
        )
    withContext<Unit>(Dispatchers.Main) {
        try {
            val response: Response<List<Employee>> = deferredResult.await()
            if (response.isSuccessful) {
                val employeeList = response.body()
                // A null or empty body leaves the previous helper list and suggestions in place
                // and shows no toast.
                if (employeeList != null)
                    if (!employeeList.isEmpty()) {
                        val helperEmpIdList = ArrayList<String>()
                        finalHelperObjList = ArrayList()
                        // This replaces the empty list just assigned, with a mutable copy of the
                        // response list.
                        finalHelperObjList = employeeList.toMutableList()
                        employeeList.forEach {
                            helperEmpIdList.add(it.empId)
                        }
                        autoSuggestAdapterHelper.setData(helperEmpIdList)
                        // The adapter is told to redraw after its data is swapped, so the dropdown
                        // shows the new entries.
                        autoSuggestAdapterHelper.notifyDataSetChanged()
                    }
            } else {
                Toast.makeText(context, "No similar helper records found", Toast.LENGTH_SHORT).show()
            }
        } catch (http: HttpException) {
            Toast.makeText(context, "No similar helper records found", Toast.LENGTH_SHORT).show()
            // HttpException is caught before Throwable so the log uses its message() text, under
            // the "TMS LOG" tag.
            Log.e("TMS LOG", http.message())
        } catch (t: Throwable) {
            Toast.makeText(context, "No similar helper records found", Toast.LENGTH_SHORT).show()
            Log.e("TMS LOG", t.message.toString())
        }
    }
}
