/*
 * Immutable, serializable holder linking a jobNo and three sequence numbers to a CustomerRequest.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class JobRequest(
    val jobRequestSeq: Int,
    val requestSeq: Int,
    val jobSeq: Int,
    val jobNo: String,
    val request: CustomerRequest
) : Serializable
