/*
 * Consumes the pending vehicle-assignment role check that VehicleAssignmentRoleRequest started,
 * using that request's fragment, token, company profile sequence and username. A definite false
 * removes the vehicle-assignment option from the fragment's list and refreshes its adapter. Any
 * non-null body, true or false, then triggers the approve-role check through the fragment.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.OtherOption
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import retrofit2.Response

internal class VehicleAssignmentRoleResponse(
    private val roleRequest: VehicleAssignmentRoleRequest,
    private val request: Deferred<Response<Boolean>>,
) {
    suspend operator fun invoke() {
        try {
            val response = request.await()
            if (response.isSuccessful) {
                val hasRole = response.body()
                if (hasRole != null) {
                    if (!hasRole) {
                        roleRequest.fragment.optionList!!.remove(
                            OtherOption(
                                R.drawable.truck_vehicle_assignment,
                                roleRequest.fragment.getString(
                                    R.string.vehicle_assignment
                                ), false
                            )
                        )
                        //update the adapter
                        roleRequest.fragment.otherOptionsRecyclerViewDataAdapter!!.notifyDataSetChanged()
                    }
                    // runBlocking holds the current thread until networkCallRoleApproveRequest
                    // finishes, so the approve check follows this one. A failed response or null
                    // body skips it.
                    runBlocking {
                        roleRequest.fragment.networkCallRoleApproveRequest(
                            roleRequest.companyProfileSeq,
                            roleRequest.token,
                            roleRequest.username
                        )
                    }
                }
            }
        } catch (httpException: HttpException) {
            // Any error, including a null optionList or adapter, is only printed and stops the
            // chain before the approve check.
            httpException.printStackTrace()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
