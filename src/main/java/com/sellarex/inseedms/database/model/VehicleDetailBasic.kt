/*
 * Mutable vehicle summary whose fields all start null until they are assigned, so readers must
 * null-check each one.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class VehicleDetailBasic : Serializable {

    var vehicleSeq: Int? = null
    var transporterSeq: Int? = null
    var vehicleNo: String? = null
    var vehicleDescription: String? = null

    var vehicleCode: String? = null
    var engineNo: String? = null
    var chassisNo: String? = null

    /**
     * This nested value is serialized along with the object, so its type must also be
     * Serializable.
     */
    var vehicleOperationalDetail: VehicleOperationalDetailVehicleAssignment? = null
    var companyProfileSeq: Int? = null
    var activeStatusSeq: Int? = null


}
