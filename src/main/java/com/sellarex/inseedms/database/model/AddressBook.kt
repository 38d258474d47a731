/*
 * Serializable address book entry: sequence key, name parts and mobile number.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class AddressBook(
    val addressBookSeq: Int,
    val firstName: String,
    val middleInitials: String,
    val lastName: String,
    val mobile: String
) : Serializable
