package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.OtherOption
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import retrofit2.Response

internal class HomeFragmentNetworkCallRoleVehicleAssignment11(
    private val outer: HomeFragmentNetworkCallRoleVehicleAssignment1,
    private val request:
    Deferred<Response<Boolean>>,
) {
    suspend operator fun invoke(): Unit {
        try {
            val response: Response<Boolean> = request.await()
            if (response.isSuccessful) {
                val hasRole = response.body()
                if (hasRole != null) {
                    // The option is removed only for an explicit false. A null body skips both the
                    // removal and the next call.
                    if (!hasRole) {
                        outer.fragment.optionList!!.remove(
                            OtherOption(
                                R.drawable.truck_vehicle_assignment,
                                outer.fragment.getString(
                                    R.string.vehicle_assignment
                                ), false
                            )
                        )
                        //update the adapter
                        outer.fragment.otherOptionsRecyclerViewDataAdapter!!.notifyDataSetChanged()
                    }
                    // This runs for any non-null body, true or false, so a failed or empty
                    // response ends the chain here. runBlocking blocks the current thread until
                    // the approve-request call returns.
                    runBlocking {
                        outer.fragment.networkCallRoleApproveRequest(
                            outer.companyProfileSeq,
                            outer.token,
                            outer.username
                        )
                    }
                }
            }
        } catch (httpException: HttpException) {
            httpException.printStackTrace()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
