/*
 * Holds a driver's identity and licence details with an address book; serializing it needs
 * AddressBook to be Serializable too.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class Driver (val driverSeq: Int,
                   val stakeholderSeq: Int,
                   val fullName: String,
                   val nic: String,
                   val licenceNumber: String,
                   val addressBook: AddressBook): Serializable
