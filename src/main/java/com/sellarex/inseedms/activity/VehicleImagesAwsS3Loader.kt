/*
 * Fetches one stored image for a company profile and document through the network service. On the
 * main thread it decodes the image's base64 content into a bitmap and routes it by photo type. The
 * single-photo types fill the lorry or driver ImageView, keep the bitmap on the activity, and make
 * a tap open it in a dialog. The _ALL types append the bitmap to the activity's lists instead. The
 * activity's image field is overwritten by each successful response, and load must be called from
 * a coroutine.
 */
package com.sellarex.inseedms.activity

import android.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.Toast

import com.google.android.material.button.MaterialButton
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.util.PhotoType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class VehicleImagesAwsS3Loader(
    private val activity: RequestMapActivity,
    private val token: String,
    private val service: NetworkService,
    private val companyProfileSeq: Int,
    private val uploadDocumentSeq: Int,
    private val folderName: String,
    private val photoType: PhotoType
) {

    /**
     * Builds the auth and content-type headers from string resources, starts the request, then
     * awaits it inside the main-dispatcher block so the result and all view work share one thread.
     */
    suspend fun load() {
        val bearerToken =
            "${activity.getString(R.string.bearer)} $token"
        val contentTypeJson =
            activity.getString(R.string.content_type_json)
        // The request's result is awaited below, inside the try, so request failures are caught
        // there.
        val imageResponse =
            service.getVehicleImageAsync(companyProfileSeq, contentTypeJson, bearerToken, uploadDocumentSeq, folderName)
        withContext(Dispatchers.Main) {
            // Errors thrown by await, by base64 decoding or by view updates are caught below and
            // dropped without any message.
            try {
                val imageResponseResult = imageResponse.await()
                if (imageResponseResult.isSuccessful) {
                    // A successful response with an empty body changes nothing.
                    if (imageResponseResult.body() != null) {
                        activity.image = imageResponseResult.body()!!

                        // The view and vehicleBitMap each get their own decode of the same string;
                        // the tap listener reads vehicleBitMap only when tapped, so it shows the
                        // bitmap stored last.
                        if (photoType == PhotoType.VEHICLE) {
                            //LORRY Image Loading
                            activity.ivLorryImage!!.setImageBitmap(
                                activity.convertString64ToImage(
                                    activity.image.base64File
                                )
                            )
                            activity.vehicleBitMap =
                                activity.convertString64ToImage(activity.image.base64File)
                            // Every tap inflates a fresh dialog layout holding the stored bitmap,
                            // with a close button that dismisses it.
                            activity.ivLorryImage!!.setOnClickListener {
                                val mDialogView = LayoutInflater.from(activity.context)
                                    .inflate(R.layout.driver_details_layout, null)
                                //AlertDialogBuilder
                                val mBuilder = AlertDialog.Builder(activity.context)
                                    .setView(mDialogView)
                                //show dialog
                                val mAlertDialog = mBuilder.show()
                                //show the image in the custom layout
                                mDialogView.findViewById<ImageView>(R.id.ivDialog)
                                    .setImageBitmap(activity.vehicleBitMap)
                                //close button click of custom layout
                                mDialogView.findViewById<MaterialButton>(R.id.btnClose)
                                    .setOnClickListener {
                                        mAlertDialog.dismiss()
                                    }
                            }
                        } else if (photoType == PhotoType.DRIVER) {
                            //DRIVER Image Loading
                            activity.ivDriverImage!!.setImageBitmap(
                                activity.convertString64ToImage(
                                    activity.image.base64File
                                )
                            )
                            activity.driverBitMap =
                                activity.convertString64ToImage(activity.image.base64File)
                            // Same tap-to-enlarge dialog as the vehicle branch, reading
                            // driverBitMap at tap time.
                            activity.ivDriverImage!!.setOnClickListener {
                                val mDialogView = LayoutInflater.from(activity.context)
                                    .inflate(R.layout.driver_details_layout, null)
                                //AlertDialogBuilder
                                val mBuilder = AlertDialog.Builder(activity.context)
                                    .setView(mDialogView)
                                //show dialog
                                val mAlertDialog = mBuilder.show()
                                //show the image in the custom layout
                                mDialogView.findViewById<ImageView>(R.id.ivDialog)
                                    .setImageBitmap(activity.driverBitMap)
                                //close button click of custom layout
                                mDialogView.findViewById<MaterialButton>(R.id.btnClose)
                                    .setOnClickListener {
                                        mAlertDialog.dismiss()
                                    }
                            }
                        } else if (photoType == PhotoType.VEHICLE_ALL) {
                            // Grows by one bitmap per successful call; nothing here clears the
                            // list.
                            activity.lorryBitMapImageList.add(
                                activity.convertString64ToImage(
                                    activity.image.base64File
                                )
                            )
                        } else if (photoType == PhotoType.DRIVER_ALL) {
                            // Driver counterpart of the vehicle list above.
                            activity.driverBitMapImageList.add(
                                activity.convertString64ToImage(
                                    activity.image.base64File
                                )
                            )
                        } else {
                            Log.i("TMS LOG", "No image types found")
                        }
                    }
                } else if (imageResponseResult.code() == 401) {
                } else {
                    // Any other non-success code shows a short retry toast, while a 401 falls
                    // through with no feedback.
                    Toast.makeText(
                        activity.context,
                        activity.getText(R.string.please_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: HttpException) {
            } catch (e: Throwable) {
            }
        }
    }
}
