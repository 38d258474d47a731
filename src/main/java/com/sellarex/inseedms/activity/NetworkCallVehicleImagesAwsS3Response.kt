/*
 * Awaits a Retrofit call that returns one Image, decodes its base64 content to a bitmap and puts
 * it in the activity's state according to the photo type. For VEHICLE and DRIVER it shows the
 * bitmap in the matching image view, keeps it in a bitmap field, and sets a click listener that
 * opens an enlarged dialog. For the _ALL types it only appends the bitmap to a list. It touches
 * views and shows toasts, so it must run on the main thread.
 */
package com.sellarex.inseedms.activity

import android.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.Image
import com.sellarex.inseedms.util.PhotoType
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response

internal suspend fun JobConfirmationActivity.networkCallVehicleImagesAwsS3Response(
    request: Deferred<Response<Image>>,
    photoType: PhotoType
) {
    try {
        val response = request.await()
        if (response.isSuccessful) {
            val awsResponse = response.body()
            if (awsResponse != null) {
                // Stored on the activity, so other code reading image sees this latest response,
                // and the decodes below read from this field.
                image = awsResponse
                when (photoType) {
                    PhotoType.VEHICLE -> {
                        // The view and vehicleBitMap each get their own decode of the same base64
                        // string.
                        ivVehicleImage!!.setImageBitmap(convertString64ToImage(image.base64File))

                        vehicleBitMap = convertString64ToImage(image.base64File)

                        // vehicleBitMap is read when the view is clicked, not when the listener is
                        // set, so a later VEHICLE response changes what the dialog shows.
                        ivVehicleImage!!.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Inflated without a parent because the dialog supplies the
                                // container.
                                val dialogView =
                                    LayoutInflater.from(context)
                                        .inflate(R.layout.driver_details_layout, null)

                                // show() returns the dialog, which is kept so the close button can
                                // dismiss it.
                                val alertDialog = AlertDialog.Builder(context)
                                    .setView(dialogView)
                                    .show()

                                dialogView.findViewById<ImageView>(R.id.ivDialog)
                                    .setImageBitmap(vehicleBitMap)
                                dialogView.findViewById<MaterialButton>(R.id.btnClose)
                                    .setOnClickListener {
                                        alertDialog.dismiss()
                                    }
                            }
                        })
                    }
                    // This branch does the same as VEHICLE but uses the driver view and
                    // driverBitMap.
                    PhotoType.DRIVER -> {
                        ivDriverImage!!.setImageBitmap(convertString64ToImage(image.base64File))

                        driverBitMap = convertString64ToImage(image.base64File)

                        ivDriverImage!!.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val dialogView =
                                    LayoutInflater.from(context)
                                        .inflate(R.layout.driver_details_layout, null)

                                val alertDialog = AlertDialog.Builder(context)
                                    .setView(dialogView)
                                    .show()

                                dialogView.findViewById<ImageView>(R.id.ivDialog)
                                    .setImageBitmap(driverBitMap)
                                dialogView.findViewById<MaterialButton>(R.id.btnClose)
                                    .setOnClickListener {
                                        alertDialog.dismiss()
                                    }
                            }
                        })
                    }
                    // Each call adds one entry, and nothing in this function clears the list.
                    PhotoType.VEHICLE_ALL -> {
                        lorryBitMapImageList.add(convertString64ToImage(image.base64File))
                    }
                    PhotoType.DRIVER_ALL -> {
                        driverBitMapImageList.add(convertString64ToImage(image.base64File))
                    }
                    else -> {
                        // Any other PhotoType gets only a log line, with no view or list change.
                        Log.i("TMS LOG", "No image types found")
                    }
                }
            }
        } else {
            // AWS-S3 response is failed
            if (response.code() == 401) {
                // Unauthorized
            } else {
                // Every non-success code except 401 shows the retry toast, and a 401 is silent.
                Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    } catch (httpException: HttpException) {
    } catch (throwable: Throwable) {
    }
}
