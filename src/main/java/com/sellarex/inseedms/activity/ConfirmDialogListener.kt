/*
 * Handles the confirming click of a save or update dialog by copying the transporter, vehicle and
 * crew chosen on parent.activity into two job transactions and sending one of them.
 * finalizedJobTransaction is filled first with every selection as it stands. serverJobTransaction
 * then takes the same selections but drops crew whose text field is empty, and copies its audit
 * fields from finalizedJobTransaction, so that order must hold. The parent's isSave flag picks
 * networkCallSaveJobTransaction or networkCallUpdateJobTransaction. When no connection is
 * reported, neither transaction is touched and only a toast appears.
 */
package com.sellarex.inseedms.activity

import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.VehicleOperationalDetailVehicleAssignment
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.runBlocking

// Confirmation dialog handler: copies the selected transporter, vehicle and crew into the job transactions and sends them to the server
class ConfirmDialogListener(private val parent: SaveClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The connectivity check comes before any field is changed, so an offline click leaves
        // both transactions exactly as they were.
        if (AppHelper.isInternetAvailable(parent.activity.context)) {
            // runBlocking blocks the calling thread until getTokens and all of the copying below
            // have finished, so the network call always sees fully filled fields.
            runBlocking {
                // Only the first entry of myTransportList is read, for the access token and
                // company profile passed at the send step.
                val myTransportList = parent.activity.myTransportCreateViewModel.getTokens()
                // finalizedJobTransaction takes each selected object without checking the
                // autocomplete fields; it is not the object handed to the network call here.
                parent.activity.finalizedJobTransaction!!.transporter = parent.activity.selectedTransporterObj
                parent.activity.finalizedJobTransaction!!.vehicle = parent.activity.selectedVehicleObj
                parent.activity.finalizedJobTransaction!!.driver = parent.activity.selectedDriverObj
                parent.activity.finalizedJobTransaction!!.helper = parent.activity.selectedHelperObj
                parent.activity.finalizedJobTransaction!!.secondaryDriver = parent.activity.selectedSecondaryDriverObj
                parent.activity.finalizedJobTransaction!!.secondaryHelper = parent.activity.selectedSecondaryHelperObj
                // The job sequence comes from the intent data the activity was opened with, and is
                // written identically into serverJobTransaction further down.
                parent.activity.finalizedJobTransaction!!.jobSeq = parent.activity.jobIntent?.jobSeq!!
                parent.activity.finalizedJobTransaction!!.transporterSeq = parent.activity.selectedTransporterObj.stakeholderSeq
                parent.activity.finalizedJobTransaction!!.vehicleSeq = parent.activity.selectedVehicleObj.vehicleSeq
                parent.activity.finalizedJobTransaction!!.driverSeq = parent.activity.selectedDriverObj!!.employeeSeq
                parent.activity.finalizedJobTransaction!!.helperSeq = parent.activity.selectedHelperObj!!.employeeSeq
                parent.activity.finalizedJobTransaction!!.secondaryDriverSeq = parent.activity.selectedSecondaryDriverObj!!.employeeSeq
                parent.activity.finalizedJobTransaction!!.secondaryHelperSeq = parent.activity.selectedSecondaryHelperObj!!.employeeSeq
                // A fresh assignment whose only set field is defaultDriverSeq replaces the
                // selected vehicle's operational detail, so the vehicle object sent next carries
                // the chosen driver as its default.
                val vehicleOperationalDetailVehicleAssignment = VehicleOperationalDetailVehicleAssignment()
                vehicleOperationalDetailVehicleAssignment.defaultDriverSeq = parent.activity.selectedDriverObj!!.employeeSeq
                parent.activity.selectedVehicleObj!!.vehicleOperationalDetail = vehicleOperationalDetailVehicleAssignment

                parent.activity.serverJobTransaction!!.transporter = parent.activity.selectedTransporterObj
                parent.activity.serverJobTransaction!!.vehicle = parent.activity.selectedVehicleObj

                // A crew object is sent only when one is selected, it has an employeeSeq and its
                // autocomplete field still has text; for example, a driver picked and then erased
                // from autoCompleteTextViewDriver gives null here although selectedDriverObj still
                // holds the earlier pick.
                parent.activity.serverJobTransaction!!.driver = if (parent.activity.selectedDriverObj != null) {
                    if (parent.activity.selectedDriverObj!!.employeeSeq != null && parent.activity.autoCompleteTextViewDriver.text.isNotEmpty()) {
                        parent.activity.selectedDriverObj!!
                    } else {
                        null
                    }
                } else {
                    null
                }

                parent.activity.serverJobTransaction!!.helper = if (parent.activity.selectedHelperObj != null) {
                    if (parent.activity.selectedHelperObj!!.employeeSeq != null && parent.activity.autoCompleteTextViewHelper.text.isNotEmpty()) {
                        parent.activity.selectedHelperObj!!
                    } else {
                        null
                    }
                } else {
                    null
                }
                // The secondary driver and secondary helper follow the same three-part rule as the
                // driver and helper above.
                parent.activity.serverJobTransaction!!.secondaryDriver = if (parent.activity.selectedSecondaryDriverObj != null) {
                    if (parent.activity.selectedSecondaryDriverObj!!.employeeSeq != null && parent.activity.autoCompleteTextViewSecondaryDriver.text.isNotEmpty()) {
                        parent.activity.selectedSecondaryDriverObj!!
                    } else {
                        null
                    }
                } else {
                    null
                }
                parent.activity.serverJobTransaction!!.secondaryHelper = if (parent.activity.selectedSecondaryHelperObj != null) {
                    if (parent.activity.selectedSecondaryHelperObj!!.employeeSeq != null && parent.activity.autoCompleteTextViewSecondaryHelper.text.isNotEmpty()) {
                        parent.activity.selectedSecondaryHelperObj!!
                    } else {
                        null
                    }
                } else {
                    null
                }

                parent.activity.serverJobTransaction!!.jobSeq = parent.activity.jobIntent?.jobSeq!!
                parent.activity.serverJobTransaction!!.transporterSeq = parent.activity.selectedTransporterObj.stakeholderSeq
                parent.activity.serverJobTransaction!!.vehicleSeq = parent.activity.selectedVehicleObj.vehicleSeq
                // Unlike the object fields above, these Seq fields test only whether the text
                // field has text; when it does, the selected object's employeeSeq is copied as it
                // stands.
                parent.activity.serverJobTransaction!!.driverSeq = if (parent.activity.autoCompleteTextViewDriver.text.isNotEmpty()) parent.activity.selectedDriverObj!!.employeeSeq else null
                parent.activity.serverJobTransaction!!.helperSeq = if (parent.activity.autoCompleteTextViewHelper.text.isNotEmpty()) parent.activity.selectedHelperObj!!.employeeSeq else null
                parent.activity.serverJobTransaction!!.secondaryDriverSeq = if (parent.activity.autoCompleteTextViewSecondaryDriver.text.isNotEmpty()) parent.activity.selectedSecondaryDriverObj!!.employeeSeq else null
                parent.activity.serverJobTransaction!!.secondaryHelperSeq = if (parent.activity.autoCompleteTextViewSecondaryHelper.text.isNotEmpty()) parent.activity.selectedSecondaryHelperObj!!.employeeSeq else null
                // Creation and modification data are copied from finalizedJobTransaction, so the
                // server copy carries the same audit values as the local one.
                parent.activity.serverJobTransaction!!.lastModifiedBy = parent.activity.finalizedJobTransaction!!.lastModifiedBy
                parent.activity.serverJobTransaction!!.lastModifiedDate = parent.activity.finalizedJobTransaction!!.lastModifiedDate
                parent.activity.serverJobTransaction!!.createdBy = parent.activity.finalizedJobTransaction!!.createdBy
                parent.activity.serverJobTransaction!!.createdDate = parent.activity.finalizedJobTransaction!!.createdDate

                // A null reason leaves serverJobTransaction's existing reason in place, whereas
                // jobTransactionReasonSeq on the next line is always overwritten, null included.
                if (parent.activity.finalizedJobTransaction!!.jobTransactionReason != null) parent.activity.serverJobTransaction!!.jobTransactionReason = parent.activity.finalizedJobTransaction!!.jobTransactionReason
                parent.activity.serverJobTransaction!!.jobTransactionReasonSeq = parent.activity.finalizedJobTransaction!!.jobTransactionReasonSeq
                // Status 2 is set for both the save and the update path.
                parent.activity.serverJobTransaction!!.status = 2
                // The progress bar is shown before either call starts; nothing in this listener
                // hides it again.
                parent.activity.progressBar!!.visibility = View.VISIBLE
                if (parent.isSave) {
                    // On a new save the reason sequence copied just above is cleared, so only the
                    // update path sends it.
                    parent.activity.serverJobTransaction?.jobTransactionReasonSeq = null
                    parent.activity.networkCallSaveJobTransaction(
                        token = myTransportList[0].access_token,
                        companyProfileSeq = myTransportList[0].companyProfileSeq,
                        finalizedJobTransaction = parent.activity.serverJobTransaction!!
                    )
                } else {
                    // The update path sends the same object with its reason sequence kept.
                    parent.activity.networkCallUpdateJobTransaction(
                        token = myTransportList[0].access_token,
                        companyProfileSeq = myTransportList[0].companyProfileSeq,
                        finalizedJobTransaction = parent.activity.serverJobTransaction!!
                    )
                }
            }
        } else {
            // The offline message is a short toast; the dialog's selections and both transactions
            // stay unchanged.
            Toast.makeText(parent.activity.context, parent.activity.context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
        }
    }
}
