/*
 * Immutable destination holding a description, company and address keys, a nested AddressBook and
 * coordinates; Java serialization also writes the nested AddressBook.
 */
package com.sellarex.inseedms.database.model

import androidx.room.PrimaryKey
import java.io.Serializable

data class FinalDestination(
        @PrimaryKey
        val finalDestinationSeq: String = "",
        val finalDestinationDescription: String,
        val companyProfileSeq: Int,
        val addressBookSeq: Int,
        val addressBook: AddressBook,
        val latitude: Double,
        val longitude: Double,
) : Serializable
