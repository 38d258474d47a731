/*
 * Requests a vehicle's image list with a bearer token, then awaits it on the main thread. For
 * every entry whose display name equals the vehicle image display name, it starts an image fetch
 * with photo type VEHICLE. Failed responses are handled by status code: 403 logs out, 401, 304 and
 * 208 are ignored, and any other code shows a retry toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.util.PhotoType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal suspend fun JobConfirmationActivity.networkCallVehicleImagesRequest(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    vehicleSeq: Int
) {
    // For example, the bearer resource followed by a space and then the token.
    val bearerToken = getString(R.string.bearer) + " " + token
    // Returns a Deferred, which is awaited below inside the main-thread context.
    val vehicleImagesRequest = service.getVehicleImageListAsync(
        companyProfileSeq,
        getString(R.string.content_type_json),
        bearerToken,
        vehicleSeq
    )

    // Main dispatcher so that the toast, logout and the view updates done by later calls run on
    // the UI thread.
    withContext(Dispatchers.Main) {
        try {
            val response = vehicleImagesRequest.await()
            if (response.isSuccessful) {
                val list = response.body()
                // On a null or empty body, vehicleImageList keeps its previous value.
                if (list != null && list.isNotEmpty()) {
                    vehicleImageList = list
                    for (vehicleImage in vehicleImageList) {
                        // Every matching entry triggers its own fetch, so with several matches the
                        // vehicle view ends up showing the last one to finish.
                        if (vehicleImage.displayName == getString(R.string.vehicle_image_display_name)) {
                            // The folder is the directory string with the entry's vehicleSeq
                            // appended, so seq 17 adds "17" with no separator inserted here.
                            networkCallVehicleImagesAwsS3(
                                companyProfileSeq = companyProfileSeq,
                                token = token,
                                uploadDocumentSeq = vehicleImage.uploadedDocumentSeq,
                                folderName = getString(R.string.vehicle_image_directory) + vehicleImage.vehicleSeq.toString(),
                                photoType = PhotoType.VEHICLE
                            )
                        }
                    }
                }
            } else {
                if (response.code() == 401) {
                    // Unauthorized: ignored
                } else if (response.code() == 403) {
                    // Only 403 ends the session.
                    logout()
                } else if (response.code() == 304) {
                    // Not modified: ignored
                } else if (response.code() == 208) {
                    // Already reported: ignored
                } else {
                    Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } catch (httpException: HttpException) {

        } catch (throwable: Throwable) {

        }
    }
}
