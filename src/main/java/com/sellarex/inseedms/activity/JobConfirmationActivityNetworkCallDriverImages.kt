/*
 * Fetches the driver's image list. For each entry whose display name matches the driver image
 * resource, it calls networkCallVehicleImagesAwsS3 with a folder name made from the driver image
 * directory plus the employee number. The request is started in the caller's context but awaited
 * on the main dispatcher. There, a non-empty result replaces the activity's driverImageList and
 * status codes are handled: 403 logs the user out, and failures not listed show a retry toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.util.PhotoType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

@Throws(HttpException::class, Throwable::class)
suspend fun JobConfirmationActivity.networkCallDriverImages(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    driverSeq: Int
) {
    val tokenBearer = "${getString(R.string.bearer)} $token"
    val contentType = getString(R.string.content_type_json)
    val request = service.getDriverImageListAsync(
        companyProfileSeq = companyProfileSeq,
        contentType = contentType,
        authorization = tokenBearer,
        driverSeq = driverSeq
    )

    withContext(Dispatchers.Main)
    {
        try {

            // Awaiting here rethrows any request failure, which the catches below only print.
            val response = request.await()

            if (response.isSuccessful) {

                val driverImagesObjectList = response.body()

                if (driverImagesObjectList != null) {

                    // A null or empty body leaves the existing driverImageList untouched.
                    if (driverImagesObjectList.isNotEmpty()) {

                        driverImageList = driverImagesObjectList

                        for (image in driverImageList) {

                            if (image.displayName == getString(R.string.driver_image_display_name)) {
                                // For example, employeeSeq 12 gives the directory string followed
                                // directly by 12, with no separator added here.
                                networkCallVehicleImagesAwsS3(
                                    companyProfileSeq = companyProfileSeq,
                                    token = token,
                                    uploadDocumentSeq = image.uploadedDocumentSeq,
                                    folderName = "${getString(R.string.driver_image_directory)}${image.employeeSeq}",
                                    photoType = PhotoType.DRIVER
                                )
                            }

                        }


                    }

                }

            } else if (response.code() == 401) {

            } else if (response.code() == 403) {
                logout()
            } else if (response.code() == 304) {
                // not modified
            } else if (response.code() == 208) {


            } else {
                // Statuses not matched above, such as 500, show a short retry toast.
                Toast.makeText(
                    context,
                    getText(R.string.please_try_again),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

        } catch (e: HttpException) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }
}
