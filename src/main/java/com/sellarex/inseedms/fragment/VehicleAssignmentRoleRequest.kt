/*
 * Asks the backend whether the user holds the vehicle assignment role. It then hands the pending
 * reply to VehicleAssignmentRoleResponse on the main thread, which may drop the menu option and
 * then runs the approve-request role check.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VehicleAssignmentRoleRequest(
    val fragment: HomeFragment,
    val token: String,
    val service: NetworkService,
    val companyProfileSeq: Int,
    val username: String,
) {
    suspend operator fun invoke() {
        val bearerToken: String =
            fragment.getString(R.string.bearer) + " " + token
        val contentType: String = fragment.getString(R.string.content_type_json)
        val roleVehicleAssignment: String = fragment.getString(R.string.user_role_vehicle_assignment)
        // The call isn't awaited here; the response object awaits it after the switch to Main.
        val deferredNetworkCall = service.getRoleAsync(
            companyProfileSeq,
            contentType,
            bearerToken,
            roleVehicleAssignment,
            username
        )
        withContext(Dispatchers.Main) {
            VehicleAssignmentRoleResponse(this@VehicleAssignmentRoleRequest, deferredNetworkCall)()
        }
    }
}
