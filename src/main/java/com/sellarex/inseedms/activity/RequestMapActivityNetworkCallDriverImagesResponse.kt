/*
 * Awaits a Retrofit request for driver images. On success with a non-empty list, it stores the
 * list in driverImageList and starts an S3 image fetch for each entry whose displayName matches
 * the driver-image string resource. A failed await is printed and the method returns. Codes 401,
 * 304 and 208 return silently, 403 logs out, and any other error code shows a retry toast.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.DriverImage
import com.sellarex.inseedms.util.PhotoType
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response

suspend fun RequestMapActivity.networkCallDriverImagesResponse(
    request: Deferred<Response<List<DriverImage>>>,
    companyProfileSeq: Int,
    token: String
) {
    val response: Response<List<DriverImage>>?

    try {
        // Every exception from the await returns early, so response is always assigned after this
        // block.
        response = request.await()
    } catch (httpException: HttpException) {
        httpException.printStackTrace()

        return
    } catch (throwable: Throwable) {
        throwable.printStackTrace()

        return
    }

    try {
        if (response!!.isSuccessful) {

            response.body()?.let {
                // An empty body leaves the earlier driverImageList unchanged.
                if (it.isNotEmpty()) {
                    driverImageList = it
                    for (driverImage in driverImageList) {
                        if (driverImage.displayName == getString(R.string.driver_image_display_name)) {
                            // The directory is the driver-image directory resource followed by
                            // employeeSeq, for example dir + 42 gives "dir42".
                            networkCallVehicleImagesAwsS3(companyProfileSeq,token,
                                driverImage.uploadedDocumentSeq,
                                getString(R.string.driver_image_directory)+driverImage.employeeSeq,
                                PhotoType.DRIVER)
                        }
                    }
                }
            }

            return

        } else {
            if (response.code() == 401) {
                return
            } else if (response.code() == 403) {
                logout()
            } else if (response.code() == 304) {
                return
            } else if (response.code() == 208) {
                return
            } else {
                Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
            }
        }
    } catch (httpException: HttpException) {
        // This also catches exceptions from the image-fetch calls inside the loop.
        httpException.printStackTrace()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}
