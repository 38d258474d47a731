/*
 * Loads one employee by its sequence number and makes that employee the selected driver on the
 * activity. The request is started on the caller's context. The code then switches to the main
 * thread to await the result and write to the activity's fields and the driver text view. An
 * unsuccessful response and any thrown error both show the same toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.Employee
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun VehicleAssignmentCreateActivity.fetchEmployee(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    employeeSeq: Int
) {
    // The authorization header is the bearer string resource, a space, then the token.
    val fullAuthHeader = getString(R.string.bearer) + " " + token
    val contentType = getString(R.string.content_type_json)
    val deferredResult: Deferred<Response<Employee>> =
        service.getEmployeeAsync(companyProfileSeq, contentType, fullAuthHeader, employeeSeq)
    withContext(Dispatchers.Main) {
        try {
            val response: Response<Employee> = deferredResult.await()
            if (response.isSuccessful) {
                val employee = response.body()
                // A successful response with a null body changes nothing and shows no toast.
                employee?.let {
                    // A fresh one-element list replaces any earlier driver list, so it holds only
                    // the fetched employee.
                    finalDriverObjList = ArrayList()
                    (finalDriverObjList as ArrayList<Employee>).add(it)
                    selectedDriverObj.employeeSeq = it.employeeSeq
                    // The stakeholder comes from the activity's selected transporter, not from the
                    // employee record.
                    selectedDriverObj.stakeholderSeq = selectedTransporterSeq
                    selectedDriverObj.designationSeq = it.designationSeq
                    autoCompleteTextViewDriver.setText(it.empId)
                }
            } else {
                Toast.makeText(context, "No similar driver records found", Toast.LENGTH_SHORT).show()

            }
        } catch (t: Throwable) {
            Toast.makeText(context, "No similar driver records found", Toast.LENGTH_SHORT).show()

        }
    }
}
