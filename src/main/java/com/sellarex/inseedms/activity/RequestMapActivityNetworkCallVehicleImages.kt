/*
 * Fetches the vehicle's image list and stores it on the activity. For each entry whose display
 * name equals the vehicle image string resource, it starts an S3 download. The list call is issued
 * on the caller's context, while awaiting and handling the response happen on the main thread. On
 * an unsuccessful response, 403 logs the user out, a few codes do nothing and any other code shows
 * a short retry toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.util.PhotoType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

// check for vehicle images and download it from S3
suspend fun RequestMapActivity.networkCallVehicleImages(
    token: String,
    service: NetworkService,
    vehicleSeq: Int,
    companyProfileSeq: Int
) {

    val bearerToken = getString(R.string.bearer) + " " + token

    val headerContent = getString(R.string.content_type_json)

    val responseVehicleSeq = service.getVehicleImageListAsync(
        companyProfileSeq,
        headerContent,
        bearerToken,
        vehicleSeq
    )

    withContext(Dispatchers.Main) {

        try {

            // Awaiting may throw on network failures; the catch blocks below swallow them
            // silently.
            val response = responseVehicleSeq.await()

            if (response.isSuccessful) {

                response.body()?.let { vehicleImageListFound ->

                    if (vehicleImageListFound.isNotEmpty()) {

                        // The list is replaced only when the body is non-empty, so an empty result
                        // keeps the previous list.
                        vehicleImageList = vehicleImageListFound

                        // download every image shown as the vehicle image
                        for (vehicleImage in vehicleImageList) {

                            when (vehicleImage.displayName) {

                                // The target directory is the vehicle image directory resource
                                // followed by the vehicle sequence, so sequence 12 gives that
                                // prefix plus "12".
                                getString(R.string.vehicle_image_display_name) -> networkCallVehicleImagesAwsS3(
                                    companyProfileSeq,
                                    token,
                                    vehicleImage.uploadedDocumentSeq,
                                    getString(R.string.vehicle_image_directory) + vehicleImage.vehicleSeq.toString(),
                                    PhotoType.VEHICLE
                                )
                            }
                        }
                    }
                }

            } else {

                when (response.code()) {

                    401 -> {

                    }

                    403 -> logout()

                    304 -> {

                    }

                    208 -> {


                    }

                    else -> {

                        Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT)
                            .show()

                    }
                }
            }

        } catch (httpException: HttpException) {

        } catch (throwable: Throwable) {

        }
    }
}
