/*
 * Immutable, serializable link between a JobTransaction and a job, carrying jobNo, transporterName
 * and vehicleNo beside the nested transaction.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class JobTransactionJobMapping(
    val jobTransactionJobMappingSeq: Int,
    val jobTransactionSeq: Int,
    val jobSeq: Int,
    val jobNo:String,
    val transporterName:String,
    val vehicleNo:String,
    val jobTransaction: JobTransaction
) : Serializable
