/*
 * Handles delayed autocomplete messages for the vehicle field. When the message code is the
 * activity's vehicle trigger and the field has text, it reads the stored user tokens and asks the
 * activity to search vehicles by the typed characters. Which search runs depends on whether the
 * customer is FMCG and whether a transporter is both selected (seq above zero) and still shown in
 * the transporter field. The work runs inside runBlocking, so the handler's thread is blocked
 * until the coroutine block finishes.
 */
package com.sellarex.inseedms.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.runBlocking

/**
 * isFmcgCustomer and customerSeq are fixed when the callback is built; a different customer needs
 * a new instance.
 */
internal class VehicleAutoCompleteCallback(val activity: VehicleAssignmentCreateActivity, val isFmcgCustomer: Boolean, val customerSeq: Int) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {

        // Messages with any other code are ignored, and false is still returned.
        if (msg.what == activity.TRIGGER_AUTO_COMPLETE_VEHICLE) {
            if (!(TextUtils.isEmpty(activity.autoCompleteTextViewVehicle.text))) {
                val chars=activity.autoCompleteTextViewVehicle.text
                if(chars.length>0) {


                    // Without connectivity, the token lookup and search are skipped and only a
                    // short toast is shown.
                    if (AppHelper.isInternetAvailable(activity.context)) {
                        runBlocking {
                            // The first token supplies both the access token and the company
                            // profile seq, so the list must be non-empty and its first entry
                            // non-null.
                            val authTokenPojoList: List<UserToken?> = activity.vehicleAssignmentCreateViewModel.getTokens()
                            if (isFmcgCustomer) {
                                // FMCG path: a selected transporter whose name is still in its
                                // field narrows the search to that transporter and customer;
                                // otherwise the search uses the customer alone.
                                if (activity.selectedTransporterSeq > 0 && activity.autoCompleteTextViewTransporter.getText().length > 0) {
                                    activity.networkCallGetVehicleByCharIfCusVehicleEnableFromChars(
                                        authTokenPojoList[0]!!.access_token,
                                        authTokenPojoList[0]!!.companyProfileSeq,
                                        customerSeq,
                                        activity.selectedTransporterSeq,
                                        activity.autoCompleteTextViewVehicle.getText().toString()
                                    )
                                } else {
                                    activity.networkCallGetVehicleListFromCharsWithoutTransporterFmcg(
                                        authTokenPojoList[0]!!.access_token,
                                        authTokenPojoList[0]!!.companyProfileSeq,
                                        customerSeq,
                                        activity.autoCompleteTextViewVehicle.getText().toString()
                                    )
                                }
                            } else {
                                // Non-FMCG path: seq 5 with transporter text present uses the
                                // transporter search, while seq 5 with the field cleared, or seq
                                // 0, falls back to the search without a transporter.
                                if (activity.selectedTransporterSeq > 0) {
                                    if (activity.autoCompleteTextViewTransporter.getText().length > 0) {
                                        activity.networkCallGetVehicleListFromChars(
                                            authTokenPojoList[0]!!.access_token,
                                            authTokenPojoList[0]!!.companyProfileSeq,
                                            activity.selectedTransporterSeq,
                                            activity.autoCompleteTextViewVehicle.getText().toString()
                                        )
                                    } else {
                                        activity.networkCallGetVehicleListFromCharsWithoutTransporter(
                                            authTokenPojoList[0]!!.access_token,
                                            authTokenPojoList[0]!!.companyProfileSeq,
                                            activity.autoCompleteTextViewVehicle.getText().toString()
                                        )
                                    }
                                } else {
                                    activity.networkCallGetVehicleListFromCharsWithoutTransporter(
                                        authTokenPojoList[0]!!.access_token,
                                        authTokenPojoList[0]!!.companyProfileSeq,
                                        activity.autoCompleteTextViewVehicle.getText().toString()
                                    )
                                }
                            }
                        }
                    } else {
                        Toast.makeText(activity.context, activity.getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Returning false lets the Handler also pass the message to its own handleMessage.
        return false
    }
}
