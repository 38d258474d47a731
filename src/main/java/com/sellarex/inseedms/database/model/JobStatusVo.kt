/*
 * Mutable, serializable set of nullable values, all starting as null, so a caller sets only the
 * fields it needs; nothing here checks that startDate and endDate are well formed or in order.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class JobStatusVo : Serializable {

    var companyProfileSeq: Int? = null
    var customerSeqs: List<Int>? = null
    var requestCustomerSeqs: List<Int>? = null
    var invoiceeSeqs: List<Int>? = null
    var shipperSeqs: List<Int>? = null
    var transporterSeq: Int? = null
    var driverSeq: Int? = null
    var rateTypeSeq: Int? = null
    var jobSeq: Int? = null
    var jobNumber: String? = null
    var status: Int? = null
    var startDate: String? = null
    var endDate: String? = null
    var vehicleNo: String? = null
    var dateType: Int? = null
    var bookingNo: String? = null
    var advanceBookingNo: String? = null
    /**
     * statusSeqs holds many values beside the single status field, and the two are set
     * independently.
     */
    var statusSeqs: List<Int>? = null
}
