/*
 * Starts the variant of the vehicle character search that also sends customerSeq. It builds the
 * authorization and content-type headers, obtains a deferred response from NetworkService, then
 * hands it to VehicleSearchCharsWithoutTransporterFmcgResult on the main thread.
 */
package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VehicleSearchCharsWithoutTransporterFmcg(private val activity: VehicleAssignmentCreateActivity, private val token: String, private val service: NetworkService, private val companyProfileSeq: Int, private val customerSeq: Int, private val vehicleNoChar: String) {
    suspend fun run() {
        // The value is the bearer resource text, a space, then the token.
        val authorization = activity.getString(R.string.bearer) + " " + token
        val contentType = activity.getString(R.string.content_type_json)
        val request = service.searchVehicleByCharWithoutTransporterSeqFmcgAsync(
            companyProfileSeq,
            contentType,
            authorization,
            2,
            1,
            companyProfileSeq,
            customerSeq,
            vehicleNoChar
        )
        // The result class shows toasts and refreshes the adapter, so it must run on the main
        // dispatcher.
        withContext(Dispatchers.Main) { VehicleSearchCharsWithoutTransporterFmcgResult(activity, request).run() }
    }
}
