/*
 * Holds one via location of a request, joined by requestSeq, with its destination, times and
 * contact. Java serialization of it also needs FinalDestination to be Serializable.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class RequestViaLocation(
    val requestViaLocationSeq: Int,
    val requestSeq: Int,
    val finalDestinationSeq: Int,
    val arrivalTime: String,
    val departureTime: String,
    val finalDestination: FinalDestination,
    val contactPerson: String,
    val contactNo: String
) : Serializable
