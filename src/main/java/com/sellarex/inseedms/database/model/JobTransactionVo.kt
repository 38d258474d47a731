/*
 * Mutable holder for job transaction fields such as a date type and range, booking number, vehicle
 * number and lists of shipper, customer and invoicee sequences. Every property is a nullable var
 * that defaults to null, so callers set only what they need.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class JobTransactionVo(

    var jobSeq :Int?=null,
    var jobNumber:String?=null,
    var dateType:Int?=null,
    var startDate:String?=null,
    var endDate:String?=null,
    var shipperSeqs:List<Int>?=null,
    var customerSeqs:List<Int>?=null,
    var invoiceeSeqs:List<Int>?=null,
    var requestCustomerSeqs:List<Int>?=null,
    var bookingNo:String?=null,
    var rateTypeSeq:Int?=null,
    var vehicleNo:String?=null,
    var status:Int?=null,
    var companyProfileSeq:Int?=null


):Serializable {}
