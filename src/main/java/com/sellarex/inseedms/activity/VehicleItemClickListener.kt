/*
 * Fills the vehicle assignment form when a vehicle suggestion is picked. It shows the picked
 * number, then scans finalVehicleObjList for entries with that number. Each match writes the
 * vehicle seq into the activity's shared selection objects. If no transporter is chosen yet, the
 * match's stakeholder and then its transporter also go into those objects and the transporter
 * field. When the vehicle has operational details and the device is online, it asks the activity
 * to load the default driver. Last, selectCustomerVehicle lets a match in finalVehicleFmcgObjList
 * override the vehicle selection.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.AdapterView

import com.sellarex.inseedms.database.model.VehicleDetailBasic
import com.sellarex.inseedms.util.AppHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VehicleItemClickListener(private val activity: VehicleAssignmentCreateActivity):AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // getObject(position) gives the picked suggestion text, which is then matched by value
        // against every vehicle below.
        activity.selectedItemVehicle.setText(activity.autoSuggestAdapterVehicle.getObject(position))
        activity.selectedItemVehicle.visibility = View.INVISIBLE
        // The loop does not stop at the first match, so when several entries share the number,
        // each writes the selection in turn and the last match's values remain.
        if (activity.finalVehicleObjList != null && activity.finalVehicleObjList!!.size > 0) {
            for (vehicle in activity.finalVehicleObjList!!) {
                if (vehicle.vehicleNo == (activity.autoSuggestAdapterVehicle.getObject(position))) {
                    activity.selectedVehicleObj.vehicleNo = vehicle.vehicleNo
                    activity.selectedVehicleObj.vehicleSeq = vehicle.vehicleSeq

                    // A transporter counts as unset when its seq is zero or below or the
                    // transporter field is empty. For example, seq 7 with text present takes the
                    // else branch and keeps transporter 7.
                    if (activity.selectedTransporterSeq == 0 || activity.selectedTransporterSeq < 0 || activity.autoCompleteTextViewTransporter.text.isEmpty()) {
                        if (vehicle.stakeholder != null) {
                            if (vehicle.stakeholder.stakeholderName != null) {
                                activity.autoCompleteTextViewTransporter.setText(vehicle.stakeholder.stakeholderName)
                                activity.selectedVehicleObj.transporterSeq =
                                    vehicle.stakeholder.stakeholderSeq
                                activity.selectedTransporterSeq =
                                    vehicle.stakeholder.stakeholderSeq
                                activity.selectedTransporterObj.stakeholderSeq =
                                    vehicle.stakeholder.stakeholderSeq
                                activity.selectedTransporterObj.companyProfileSeq =
                                    vehicle.stakeholder.companyProfileSeq
                                activity.selectedTransporterObj.stakeholderCode =
                                    vehicle.stakeholder.stakeholderCode
                                activity.selectedTransporterObj.stakeholderName =
                                    vehicle.stakeholder.stakeholderName
                            }
                        }
                    } else {
                        // A transporter is already chosen: keep it and skip the vehicle's defaults
                        activity.selectedVehicleObj.transporterSeq =
                            activity.selectedTransporterSeq
                        // continue also skips the transporter defaults and the driver load for
                        // this entry.
                        continue
                    }
                    // This runs after the stakeholder block, so when a vehicle has both a named
                    // stakeholder and a named transporter, the transporter's values overwrite the
                    // stakeholder's.
                    if (vehicle.transporter != null) {
                        if (vehicle.transporter.stakeholderName != null) {
                            activity.autoCompleteTextViewTransporter.setText(vehicle.transporter.stakeholderName)
                            activity.selectedVehicleObj.transporterSeq =
                                vehicle.transporter.stakeholderSeq
                            activity.selectedTransporterSeq =
                                vehicle.transporter.stakeholderSeq
                            activity.selectedTransporterObj.stakeholderSeq =
                                vehicle.transporter.stakeholderSeq
                            activity.selectedTransporterObj.companyProfileSeq =
                                vehicle.transporter.companyProfileSeq
                            activity.selectedTransporterObj.stakeholderCode =
                                vehicle.transporter.stakeholderCode
                            activity.selectedTransporterObj.stakeholderName =
                                vehicle.transporter.stakeholderName
                        }
                    }
                    // The default driver is fetched only when the vehicle has operational details
                    // and the device is online; offline nothing is shown.
                    if (vehicle.vehicleOperationalDetail != null) {
                        val driverSeq = vehicle.vehicleOperationalDetail.defaultDriverSeq
                        if (AppHelper.isInternetAvailable(activity.context)) {
                            // onItemClick runs on the UI thread, so the token read and the employee
                            // call are started without holding that thread.
                            CoroutineScope(Dispatchers.Main).launch {
                                val tokens = activity.vehicleAssignmentCreateViewModel.getTokens()
                                // Only the first token row is used, and the driver seq is read
                                // from the vehicle when the coroutine runs.
                                activity.networkCallGetEmployee(
                                    tokens[0].access_token,
                                    tokens[0].companyProfileSeq,
                                    vehicle.vehicleOperationalDetail.defaultDriverSeq
                                )
                            }
                        }
                    }
                }
            }
        }
        // This runs even when finalVehicleObjList is null or empty. A match here replaces the
        // vehicle number, seq and transporter seq, but leaves selectedTransporterSeq and the
        // transporter field as set above.
        activity.selectedVehicleObj.selectCustomerVehicle(activity.finalVehicleFmcgObjList, activity.autoSuggestAdapterVehicle.getObject(position))
    }
}

/**
 * A pick from the customer's own vehicles selects that vehicle: the last entry with the picked
 * number gives its number, seq and transporter seq. No match leaves the selection as it was.
 */
internal fun VehicleDetailBasic.selectCustomerVehicle(customerVehicles: List<VehicleDetailBasic>?, pickedVehicleNo: String?) {
    customerVehicles?.lastOrNull { it.vehicleNo == pickedVehicleNo }?.let {
        vehicleNo = it.vehicleNo
        vehicleSeq = it.vehicleSeq
        transporterSeq = it.transporterSeq
    }
}
