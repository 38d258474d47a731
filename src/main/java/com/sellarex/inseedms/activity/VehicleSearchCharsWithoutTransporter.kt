/*
 * Starts a vehicle search by the typed characters of a vehicle number and passes the pending reply
 * to the main thread for display. It builds the request headers, obtains a deferred response from
 * NetworkService, then runs VehicleSearchCharsWithoutTransporterResult.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VehicleSearchCharsWithoutTransporter(private val activity: VehicleAssignmentCreateActivity, private val token: String, private val service: NetworkService, private val companyProfileSeq: Int, private val vehicleNoChar: String) {
    suspend fun run() {
        // The header value is the bearer resource text, one space, then the token.
        val authorization = activity.getString(R.string.bearer) + " " + token
        val contentType = activity.getString(R.string.content_type_json)
        val request = service.searchVehicleByCharWithoutTransporterSeqAsync(
            companyProfileSeq,
            contentType,
            authorization,
            2,
            1,
            companyProfileSeq,
            vehicleNoChar
        )
        // Result handling shows toasts and updates the adapter, so it runs on the main dispatcher,
        // where the deferred reply is awaited.
        withContext(Dispatchers.Main) { VehicleSearchCharsWithoutTransporterResult(activity, request).run() }
    }
}
