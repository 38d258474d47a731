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
    private val saveButtonListener: SaveButtonListener
) : DialogInterface.OnClickListener {

    /**
     * The dialog button in `which` is not inspected. Without a connection, nothing is copied into
     * either JT.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if(AppHelper.isInternetAvailable(saveButtonListener.activity.context)){

            // runBlocking holds the thread that called onClick, normally the UI thread, until the
            // whole block returns, including the token read.
            runBlocking{
                // Only the first token is used below. An empty list throws
                // IndexOutOfBoundsException after the progress bar is already shown.
                val tokens: List<UserToken> = saveButtonListener.activity.vehicleAssignmentCreateViewModel.getTokens()
                saveButtonListener.activity.finalizedJobTransaction!!.transporter = saveButtonListener.activity.selectedTransporterObj // Save selected Transporter in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.vehicle = saveButtonListener.activity.selectedVehicleObj // Save selected Vehicle in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.driver = saveButtonListener.activity.selectedDriverObj // Save selected Driver in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.helper = saveButtonListener.activity.selectedHelperObj // Save selected Helper in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.secondaryDriver = saveButtonListener.activity.selectedSecondaryDriverObj // Save selected Secondary Driver in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.secondaryHelper = saveButtonListener.activity.selectedSecondaryHelperObj // Save selected Secondary Helper in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.jobSeq = saveButtonListener.activity.jobIntent!!.jobSeq // Save JobSeq in Finalised JT.
                // Every role, including secondary driver and secondary helper, must have a
                // selected object here. A null one throws before anything is sent.
                saveButtonListener.activity.finalizedJobTransaction!!.transporterSeq = saveButtonListener.activity.selectedTransporterObj!!.stakeholderSeq // Save selected TransporterSeq in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.vehicleSeq = saveButtonListener.activity.selectedVehicleObj!!.vehicleSeq // Save selected VehicleSeq in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.driverSeq = saveButtonListener.activity.selectedDriverObj!!.employeeSeq // Save selected DriverSeq in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.helperSeq = saveButtonListener.activity.selectedHelperObj!!.employeeSeq // Save selected HelperSeq in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.secondaryDriverSeq = saveButtonListener.activity.selectedSecondaryDriverObj!!.employeeSeq // Save selected SecondaryDriverSeq in Finalised JT.
                saveButtonListener.activity.finalizedJobTransaction!!.secondaryHelperSeq = saveButtonListener.activity.selectedSecondaryHelperObj!!.employeeSeq // Save selected SecondaryHelperSeq in Finalised JT.

                // Set selected driver as default driver of the selected vehicle.
                val vehicleOperationalDetailVehicleAssignment = VehicleOperationalDetailVehicleAssignment()
                vehicleOperationalDetailVehicleAssignment.defaultDriverSeq = saveButtonListener.activity.selectedDriverObj!!.employeeSeq
                // This replaces any existing operational detail on the vehicle. Both JTs hold this
                // same vehicle reference, so both carry the new default driver.
                saveButtonListener.activity.selectedVehicleObj!!.vehicleOperationalDetail = vehicleOperationalDetailVehicleAssignment

                // Fill JT Object (serverJobTransaction) to be sent over service:
                saveButtonListener.activity.serverJobTransaction!!.transporter = saveButtonListener.activity.selectedTransporterObj // set Transporter in server JT.
                saveButtonListener.activity.serverJobTransaction!!.vehicle = saveButtonListener.activity.selectedVehicleObj // set Vehicle in server JT.
                // The driver goes to the server only when the object, its employeeSeq and the
                // driver text field are all non-empty. Clearing the text field drops the driver
                // from the server copy even if an object is still selected.
                saveButtonListener.activity.serverJobTransaction!!.driver = if (saveButtonListener.activity.selectedDriverObj != null && saveButtonListener.activity.selectedDriverObj!!.employeeSeq != null && saveButtonListener.activity.autoCompleteTextViewDriver.text.isNotEmpty())
                    saveButtonListener.activity.selectedDriverObj else null // set Driver in server JT.
                saveButtonListener.activity.serverJobTransaction!!.helper = if (saveButtonListener.activity.selectedHelperObj != null && saveButtonListener.activity.selectedHelperObj!!.employeeSeq != null && saveButtonListener.activity.autoCompleteTextViewHelper.text.isNotEmpty())
                    saveButtonListener.activity.selectedHelperObj else null // set Helper in server JT.
                saveButtonListener.activity.serverJobTransaction!!.secondaryDriver =
                    if (saveButtonListener.activity.selectedSecondaryDriverObj != null && saveButtonListener.activity.selectedSecondaryDriverObj!!.employeeSeq != null && saveButtonListener.activity.autoCompleteTextViewSecondaryDriver.text.isNotEmpty())
                        saveButtonListener.activity.selectedSecondaryDriverObj else null // set SecondaryDriver in server JT.
                saveButtonListener.activity.serverJobTransaction!!.secondaryHelper =
                    if (saveButtonListener.activity.selectedSecondaryHelperObj != null && saveButtonListener.activity.selectedSecondaryHelperObj!!.employeeSeq != null && saveButtonListener.activity.autoCompleteTextViewSecondaryHelper.text.isNotEmpty())
                        saveButtonListener.activity.selectedSecondaryHelperObj else null // set SecondaryHelper in server JT.


                saveButtonListener.activity.serverJobTransaction!!.jobSeq = saveButtonListener.activity.jobIntent!!.jobSeq // Save JobSeq in server JT.
                saveButtonListener.activity.serverJobTransaction!!.transporterSeq = saveButtonListener.activity.selectedTransporterObj!!.stakeholderSeq // Save selected TransporterSeq in server JT.
                saveButtonListener.activity.serverJobTransaction!!.vehicleSeq = saveButtonListener.activity.selectedVehicleObj!!.vehicleSeq // Save selected VehicleSeq in server JT.
                // The selected objects are known non-null at this point, because the finalized
                // assignments above already dereference them. So only the text field decides
                // between the seq and null.
                saveButtonListener.activity.serverJobTransaction!!.driverSeq = if (saveButtonListener.activity.autoCompleteTextViewDriver.text.isNotEmpty())
                    saveButtonListener.activity.selectedDriverObj!!.employeeSeq else null // Save selected DriverSeq in server JT.
                saveButtonListener.activity.serverJobTransaction!!.helperSeq = if (saveButtonListener.activity.autoCompleteTextViewHelper.text.isNotEmpty())
                    saveButtonListener.activity.selectedHelperObj!!.employeeSeq else null// Save selected HelperSeq in server JT.
                saveButtonListener.activity.serverJobTransaction!!.secondaryDriverSeq = if (saveButtonListener.activity.autoCompleteTextViewSecondaryDriver.text.isNotEmpty())
                    saveButtonListener.activity.selectedSecondaryDriverObj!!.employeeSeq else null // Save selected SecondaryDriverSeq in server JT.
                saveButtonListener.activity.serverJobTransaction!!.secondaryHelperSeq = if (saveButtonListener.activity.autoCompleteTextViewSecondaryHelper.text.isNotEmpty())
                    saveButtonListener.activity.selectedSecondaryHelperObj!!.employeeSeq else null // Save selected SecondaryHelperSeq in server JT.


                // Audit fields come from the finalized JT, so the server JT reports the same
                // creator and modifier.
                saveButtonListener.activity.serverJobTransaction!!.lastModifiedBy  = saveButtonListener.activity.finalizedJobTransaction!!.lastModifiedBy
                saveButtonListener.activity.serverJobTransaction!!.lastModifiedDate   = saveButtonListener.activity.finalizedJobTransaction!!.lastModifiedDate
                saveButtonListener.activity.serverJobTransaction!!.createdBy = saveButtonListener.activity.finalizedJobTransaction!!.createdBy
                saveButtonListener.activity.serverJobTransaction!!.createdDate = saveButtonListener.activity.finalizedJobTransaction!!.createdDate
                // A null reason leaves the server JT's existing reason in place. The reason seq
                // below is copied unconditionally, including null.
                if (saveButtonListener.activity.finalizedJobTransaction!!.jobTransactionReason != null) {
                    saveButtonListener.activity.serverJobTransaction!!.jobTransactionReason = saveButtonListener.activity.finalizedJobTransaction!!.jobTransactionReason //Save jobTransactionReason in server JT.
                }
                saveButtonListener.activity.serverJobTransaction!!.jobTransactionReasonSeq = saveButtonListener.activity.finalizedJobTransaction!!.jobTransactionReasonSeq //Save jobTransactionReasonSeq in server JT.

                saveButtonListener.activity.serverJobTransaction!!.status = 2
                saveButtonListener.activity.progressBar!!.visibility = View.VISIBLE
                if (saveButtonListener.isSave) {
                    // A new save always sends a null jobTransactionReasonSeq, even though it was
                    // just copied from the finalized JT. Only an update keeps it.
                    saveButtonListener.activity.serverJobTransaction?.jobTransactionReasonSeq = null
                    // Save and update differ only in the call made and in the reason seq cleared
                    // before saving.
                    saveButtonListener.activity.networkCallSaveJobTransaction(tokens[0].access_token,
                        tokens[0].companyProfileSeq,
                        saveButtonListener.activity.serverJobTransaction!!)
                } else {
                    saveButtonListener.activity.networkCallUpdateJobTransaction(tokens[0].access_token,
                        tokens[0].companyProfileSeq,
                        saveButtonListener.activity.serverJobTransaction!!)
                }
            }
        } else{
            Toast.makeText(saveButtonListener.activity.context, saveButtonListener.activity.context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
        }
    }
}
