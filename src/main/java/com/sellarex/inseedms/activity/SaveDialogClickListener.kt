package com.sellarex.inseedms.activity

import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.model.VehicleOperationalDetailVehicleAssignment
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.runBlocking

/**
 * Runs the save or update confirmed in the dialog. It reads and writes the selection state of the
 * enclosing activity.
 */
internal class SaveDialogClickListener (
    private val outer: SaveButtonListener
) : DialogInterface.OnClickListener {

    /**
     * The dialog button in `which` is not inspected. Without a connection, nothing is copied into
     * either JT.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if(AppHelper.isInternetAvailable(outer.activity.context)){

            // runBlocking holds the thread that called onClick, normally the UI thread, until the
            // whole block returns, including the token read.
            runBlocking{
                // Only the first token is used below. An empty list throws
                // IndexOutOfBoundsException after the progress bar is already shown.
                val tokens: List<UserToken> = outer.activity.vehicleAssignmentCreateViewModel.getTokens()
                outer.activity.finalizedJobTransaction!!.transporter = outer.activity.selectedTransporterObj // Save selected Transporter in Finalised JT.
                outer.activity.finalizedJobTransaction!!.vehicle = outer.activity.selectedVehicleObj // Save selected Vehicle in Finalised JT.
                outer.activity.finalizedJobTransaction!!.driver = outer.activity.selectedDriverObj // Save selected Driver in Finalised JT.
                outer.activity.finalizedJobTransaction!!.helper = outer.activity.selectedHelperObj // Save selected Helper in Finalised JT.
                outer.activity.finalizedJobTransaction!!.secondaryDriver = outer.activity.selectedSecondaryDriverObj // Save selected Secondary Driver in Finalised JT.
                outer.activity.finalizedJobTransaction!!.secondaryHelper = outer.activity.selectedSecondaryHelperObj // Save selected Secondary Helper in Finalised JT.
                outer.activity.finalizedJobTransaction!!.jobSeq = outer.activity.jobIntent!!.jobSeq // Save JobSeq in Finalised JT.
                // Every role, including secondary driver and secondary helper, must have a
                // selected object here. A null one throws before anything is sent.
                outer.activity.finalizedJobTransaction!!.transporterSeq = outer.activity.selectedTransporterObj!!.stakeholderSeq // Save selected TransporterSeq in Finalised JT.
                outer.activity.finalizedJobTransaction!!.vehicleSeq = outer.activity.selectedVehicleObj!!.vehicleSeq // Save selected VehicleSeq in Finalised JT.
                outer.activity.finalizedJobTransaction!!.driverSeq = outer.activity.selectedDriverObj!!.employeeSeq // Save selected DriverSeq in Finalised JT.
                outer.activity.finalizedJobTransaction!!.helperSeq = outer.activity.selectedHelperObj!!.employeeSeq // Save selected HelperSeq in Finalised JT.
                outer.activity.finalizedJobTransaction!!.secondaryDriverSeq = outer.activity.selectedSecondaryDriverObj!!.employeeSeq // Save selected SecondaryDriverSeq in Finalised JT.
                outer.activity.finalizedJobTransaction!!.secondaryHelperSeq = outer.activity.selectedSecondaryHelperObj!!.employeeSeq // Save selected SecondaryHelperSeq in Finalised JT.

                // Set selected driver as default driver of the selected vehicle.
                val vehicleOperationalDetailVehicleAssignment = VehicleOperationalDetailVehicleAssignment()
                vehicleOperationalDetailVehicleAssignment.defaultDriverSeq = outer.activity.selectedDriverObj!!.employeeSeq
                // This replaces any existing operational detail on the vehicle. Both JTs hold this
                // same vehicle reference, so both carry the new default driver.
                outer.activity.selectedVehicleObj!!.vehicleOperationalDetail = vehicleOperationalDetailVehicleAssignment

                // Fill JT Object (serverJobTransaction) to be sent over service:
                outer.activity.serverJobTransaction!!.transporter = outer.activity.selectedTransporterObj // set Transporter in server JT.
                outer.activity.serverJobTransaction!!.vehicle = outer.activity.selectedVehicleObj // set Vehicle in server JT.
                // The driver goes to the server only when the object, its employeeSeq and the
                // driver text field are all non-empty. Clearing the text field drops the driver
                // from the server copy even if an object is still selected.
                outer.activity.serverJobTransaction!!.driver = if (outer.activity.selectedDriverObj != null && outer.activity.selectedDriverObj!!.employeeSeq != null && outer.activity.autoCompleteTextViewDriver.text.isNotEmpty())
                    outer.activity.selectedDriverObj else null // set Driver in server JT.
                outer.activity.serverJobTransaction!!.helper = if (outer.activity.selectedHelperObj != null && outer.activity.selectedHelperObj!!.employeeSeq != null && outer.activity.autoCompleteTextViewHelper.text.isNotEmpty())
                    outer.activity.selectedHelperObj else null // set Helper in server JT.
                outer.activity.serverJobTransaction!!.secondaryDriver =
                    if (outer.activity.selectedSecondaryDriverObj != null && outer.activity.selectedSecondaryDriverObj!!.employeeSeq != null && outer.activity.autoCompleteTextViewSecondaryDriver.text.isNotEmpty())
                        outer.activity.selectedSecondaryDriverObj else null // set SecondaryDriver in server JT.
                outer.activity.serverJobTransaction!!.secondaryHelper =
                    if (outer.activity.selectedSecondaryHelperObj != null && outer.activity.selectedSecondaryHelperObj!!.employeeSeq != null && outer.activity.autoCompleteTextViewSecondaryHelper.text.isNotEmpty())
                        outer.activity.selectedSecondaryHelperObj else null // set SecondaryHelper in server JT.


                outer.activity.serverJobTransaction!!.jobSeq = outer.activity.jobIntent!!.jobSeq // Save JobSeq in server JT.
                outer.activity.serverJobTransaction!!.transporterSeq = outer.activity.selectedTransporterObj!!.stakeholderSeq // Save selected TransporterSeq in server JT.
                outer.activity.serverJobTransaction!!.vehicleSeq = outer.activity.selectedVehicleObj!!.vehicleSeq // Save selected VehicleSeq in server JT.
                // The selected objects are known non-null at this point, because the finalized
                // assignments above already dereference them. So only the text field decides
                // between the seq and null.
                outer.activity.serverJobTransaction!!.driverSeq = if (outer.activity.autoCompleteTextViewDriver.text.isNotEmpty())
                    outer.activity.selectedDriverObj!!.employeeSeq else null // Save selected DriverSeq in server JT.
                outer.activity.serverJobTransaction!!.helperSeq = if (outer.activity.autoCompleteTextViewHelper.text.isNotEmpty())
                    outer.activity.selectedHelperObj!!.employeeSeq else null// Save selected HelperSeq in server JT.
                outer.activity.serverJobTransaction!!.secondaryDriverSeq = if (outer.activity.autoCompleteTextViewSecondaryDriver.text.isNotEmpty())
                    outer.activity.selectedSecondaryDriverObj!!.employeeSeq else null // Save selected SecondaryDriverSeq in server JT.
                outer.activity.serverJobTransaction!!.secondaryHelperSeq = if (outer.activity.autoCompleteTextViewSecondaryHelper.text.isNotEmpty())
                    outer.activity.selectedSecondaryHelperObj!!.employeeSeq else null // Save selected SecondaryHelperSeq in server JT.


                // Audit fields come from the finalized JT, so the server JT reports the same
                // creator and modifier.
                outer.activity.serverJobTransaction!!.lastModifiedBy  = outer.activity.finalizedJobTransaction!!.lastModifiedBy
                outer.activity.serverJobTransaction!!.lastModifiedDate   = outer.activity.finalizedJobTransaction!!.lastModifiedDate
                outer.activity.serverJobTransaction!!.createdBy = outer.activity.finalizedJobTransaction!!.createdBy
                outer.activity.serverJobTransaction!!.createdDate = outer.activity.finalizedJobTransaction!!.createdDate
                // A null reason leaves the server JT's existing reason in place. The reason seq
                // below is copied unconditionally, including null.
                if (outer.activity.finalizedJobTransaction!!.jobTransactionReason != null) {
                    outer.activity.serverJobTransaction!!.jobTransactionReason = outer.activity.finalizedJobTransaction!!.jobTransactionReason //Save jobTransactionReason in server JT.
                }
                outer.activity.serverJobTransaction!!.jobTransactionReasonSeq = outer.activity.finalizedJobTransaction!!.jobTransactionReasonSeq //Save jobTransactionReasonSeq in server JT.

                outer.activity.serverJobTransaction!!.status = 2
                outer.activity.progressBar!!.visibility = View.VISIBLE
                if (outer.isSave) {
                    // A new save always sends a null jobTransactionReasonSeq, even though it was
                    // just copied from the finalized JT. Only an update keeps it.
                    outer.activity.serverJobTransaction?.jobTransactionReasonSeq = null
                    // Save and update differ only in the call made and in the reason seq cleared
                    // before saving.
                    outer.activity.networkCallSaveJobTransaction(tokens[0].access_token,
                        tokens[0].companyProfileSeq,
                        outer.activity.serverJobTransaction!!)
                } else {
                    outer.activity.networkCallUpdateJobTransaction(tokens[0].access_token,
                        tokens[0].companyProfileSeq,
                        outer.activity.serverJobTransaction!!)
                }
            }
        } else{
            Toast.makeText(outer.activity.context, outer.activity.context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
        }
    }
}
