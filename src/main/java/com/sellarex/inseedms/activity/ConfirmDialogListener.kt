package com.sellarex.inseedms.activity

import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.VehicleOperationalDetailVehicleAssignment
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.runBlocking

// Confirmation dialog handler: copies the selected transporter, vehicle and crew into the job transactions and sends them to the server
class ConfirmDialogListener(private val _outer: SaveClickListener) : DialogInterface.OnClickListener {
    /**
     * Both arguments are ignored, so any button wired to this listener runs the submit. Without
     * internet only a toast is shown and neither transaction is touched.
     */
    override fun onClick(p0: DialogInterface?, p1: Int) {
        if (AppHelper.isInternetAvailable(_outer.activity.context)) {
            // runBlocking holds the UI thread until the token lookup and the chosen network call
            // return.
            runBlocking {
                val myTransportList = _outer.activity.myTransportCreateViewModel.getTokens()
                // The finalized copy takes every selection as it is, with no check of the text
                // boxes; only the server copy below is filtered.
                _outer.activity.finalizedJobTransaction!!.transporter = _outer.activity.selectedTransporterObj
                _outer.activity.finalizedJobTransaction!!.vehicle = _outer.activity.selectedVehicleObj
                _outer.activity.finalizedJobTransaction!!.driver = _outer.activity.selectedDriverObj
                _outer.activity.finalizedJobTransaction!!.helper = _outer.activity.selectedHelperObj
                _outer.activity.finalizedJobTransaction!!.secondaryDriver = _outer.activity.selectedSecondaryDriverObj
                _outer.activity.finalizedJobTransaction!!.secondaryHelper = _outer.activity.selectedSecondaryHelperObj
                _outer.activity.finalizedJobTransaction!!.jobSeq = _outer.activity.jobIntent?.jobSeq!!
                _outer.activity.finalizedJobTransaction!!.transporterSeq = _outer.activity.selectedTransporterObj.stakeholderSeq
                _outer.activity.finalizedJobTransaction!!.vehicleSeq = _outer.activity.selectedVehicleObj.vehicleSeq
                // All four crew selections must be non-null here, or the !! throws before anything
                // is sent.
                _outer.activity.finalizedJobTransaction!!.driverSeq = _outer.activity.selectedDriverObj!!.employeeSeq
                _outer.activity.finalizedJobTransaction!!.helperSeq = _outer.activity.selectedHelperObj!!.employeeSeq
                _outer.activity.finalizedJobTransaction!!.secondaryDriverSeq = _outer.activity.selectedSecondaryDriverObj!!.employeeSeq
                _outer.activity.finalizedJobTransaction!!.secondaryHelperSeq = _outer.activity.selectedSecondaryHelperObj!!.employeeSeq
                val vehicleOperationalDetailVehicleAssignment = VehicleOperationalDetailVehicleAssignment()
                vehicleOperationalDetailVehicleAssignment.defaultDriverSeq = _outer.activity.selectedDriverObj!!.employeeSeq
                _outer.activity.selectedVehicleObj!!.vehicleOperationalDetail = vehicleOperationalDetailVehicleAssignment

                _outer.activity.serverJobTransaction!!.transporter = _outer.activity.selectedTransporterObj
                _outer.activity.serverJobTransaction!!.vehicle = _outer.activity.selectedVehicleObj

                // A crew member reaches the server only if selected, holding an employeeSeq and
                // still named in its text box. Clearing the box sends null even when an object is
                // still selected.
                _outer.activity.serverJobTransaction!!.driver = if (_outer.activity.selectedDriverObj != null) {
                    if (_outer.activity.selectedDriverObj!!.employeeSeq != null && _outer.activity.autoCompleteTextViewDriver.text.isNotEmpty()) {
                        _outer.activity.selectedDriverObj!!
                    } else {
                        null
                    }
                } else {
                    null
                }

                _outer.activity.serverJobTransaction!!.helper = if (_outer.activity.selectedHelperObj != null) {
                    if (_outer.activity.selectedHelperObj!!.employeeSeq != null && _outer.activity.autoCompleteTextViewHelper.text.isNotEmpty()) {
                        _outer.activity.selectedHelperObj!!
                    } else {
                        null
                    }
                } else {
                    null
                }
                _outer.activity.serverJobTransaction!!.secondaryDriver = if (_outer.activity.selectedSecondaryDriverObj != null) {
                    if (_outer.activity.selectedSecondaryDriverObj!!.employeeSeq != null && _outer.activity.autoCompleteTextViewSecondaryDriver.text.isNotEmpty()) {
                        _outer.activity.selectedSecondaryDriverObj!!
                    } else {
                        null
                    }
                } else {
                    null
                }
                _outer.activity.serverJobTransaction!!.secondaryHelper = if (_outer.activity.selectedSecondaryHelperObj != null) {
                    if (_outer.activity.selectedSecondaryHelperObj!!.employeeSeq != null && _outer.activity.autoCompleteTextViewSecondaryHelper.text.isNotEmpty()) {
                        _outer.activity.selectedSecondaryHelperObj!!
                    } else {
                        null
                    }
                } else {
                    null
                }

                _outer.activity.serverJobTransaction!!.jobSeq = _outer.activity.jobIntent?.jobSeq!!
                _outer.activity.serverJobTransaction!!.transporterSeq = _outer.activity.selectedTransporterObj.stakeholderSeq
                _outer.activity.serverJobTransaction!!.vehicleSeq = _outer.activity.selectedVehicleObj.vehicleSeq
                // Seqs depend only on the text box. Non-empty text with no selection throws on the
                // !!.
                _outer.activity.serverJobTransaction!!.driverSeq = if (_outer.activity.autoCompleteTextViewDriver.text.isNotEmpty()) _outer.activity.selectedDriverObj!!.employeeSeq else null
                _outer.activity.serverJobTransaction!!.helperSeq = if (_outer.activity.autoCompleteTextViewHelper.text.isNotEmpty()) _outer.activity.selectedHelperObj!!.employeeSeq else null
                _outer.activity.serverJobTransaction!!.secondaryDriverSeq = if (_outer.activity.autoCompleteTextViewSecondaryDriver.text.isNotEmpty()) _outer.activity.selectedSecondaryDriverObj!!.employeeSeq else null
                _outer.activity.serverJobTransaction!!.secondaryHelperSeq = if (_outer.activity.autoCompleteTextViewSecondaryHelper.text.isNotEmpty()) _outer.activity.selectedSecondaryHelperObj!!.employeeSeq else null
                // Audit fields come from the finalized copy, not from the server copy's own
                // values.
                _outer.activity.serverJobTransaction!!.lastModifiedBy = _outer.activity.finalizedJobTransaction!!.lastModifiedBy
                _outer.activity.serverJobTransaction!!.lastModifiedDate = _outer.activity.finalizedJobTransaction!!.lastModifiedDate
                _outer.activity.serverJobTransaction!!.createdBy = _outer.activity.finalizedJobTransaction!!.createdBy
                _outer.activity.serverJobTransaction!!.createdDate = _outer.activity.finalizedJobTransaction!!.createdDate

                // The reason object is copied only when present, so an existing one on the server
                // copy is never cleared. The seq is copied even when it is null.
                if (_outer.activity.finalizedJobTransaction!!.jobTransactionReason != null) _outer.activity.serverJobTransaction!!.jobTransactionReason = _outer.activity.finalizedJobTransaction!!.jobTransactionReason
                _outer.activity.serverJobTransaction!!.jobTransactionReasonSeq = _outer.activity.finalizedJobTransaction!!.jobTransactionReasonSeq
                _outer.activity.serverJobTransaction!!.status = 2
                _outer.activity.progressBar!!.visibility = View.VISIBLE
                if (_outer.isSave) {
                    // The save path drops the reason seq copied above, so only an update sends it.
                    _outer.activity.serverJobTransaction?.jobTransactionReasonSeq = null
                    // Only the first stored token is used, and an empty token list throws here.
                    _outer.activity.networkCallSaveJobTransaction(
                        token = myTransportList[0].access_token,
                        companyProfileSeq = myTransportList[0].companyProfileSeq,
                        finalizedJobTransaction = _outer.activity.serverJobTransaction!!
                    )
                } else {
                    _outer.activity.networkCallUpdateJobTransaction(
                        token = myTransportList[0].access_token,
                        companyProfileSeq = myTransportList[0].companyProfileSeq,
                        finalizedJobTransaction = _outer.activity.serverJobTransaction!!
                    )
                }
            }
        } else {
            Toast.makeText(_outer.activity.context, _outer.activity.context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
        }
    }
}
