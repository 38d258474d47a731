package com.sellarex.inseedms.activity

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.util.PhotoType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the fetch on the caller's dispatcher and switches to the main thread only to hand the
 * result to networkCallVehicleImagesAwsS3Response.
 */
internal suspend fun JobConfirmationActivity.networkCallVehicleImagesAwsS3Body(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    uploadDocumentSeq: Int,
    folderName: String,
    photoType: PhotoType
) {
    // The header value is the bearer string resource, one space, then the token.
    val bearerToken = getString(R.string.bearer) + " " + token
    val request = service.getVehicleImageAsync(companyProfileSeq, getString(R.string.content_type_json),bearerToken, uploadDocumentSeq, folderName )

    // The response is handled on the main thread
    withContext(Dispatchers.Main) {
        networkCallVehicleImagesAwsS3Response(request, photoType)
    }

}
