/*
 * Mutable, serializable record where each related party appears twice, once as a nullable sequence
 * number and once as an optional nested object; the two are set independently, so nothing keeps a
 * sequence number matching its object.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class JobTransaction: Serializable {
    var jobTransactionSeq:Int? = null
    var jobTransactionReasonSeq:Int? = null
    var jobTransactionReason:JobTransactionReason? = null
    var transporterSeq:Int? = null
    var transporter:StakeholderBasicWithAddressBook? = null
    var transporterDes:String? = null
    var vehicleSeq:Int? = null
    var vehicle:VehicleDetailBasic? = null
    var driverSeq:Int? = null
    var driver: EmployeeBasic? = null
    var helperSeq:Int? = null
    var helper: EmployeeBasic? = null
    var secondaryDriverSeq:Int? = null
    var secondaryDriver: EmployeeBasic? = null
    var secondaryHelperSeq:Int? = null
    var secondaryHelper: EmployeeBasic? = null
    var jobSeq:Int? = null
    var createdDate:String? = null
    var createdBy:String? = null
    var lastModifiedDate:String? = null
    var lastModifiedBy:String? = null
    /**
     * Unlike every other field, status starts at 0 rather than null.
     */
    var status:Int? = 0
}
